/*
 * Supplies a TimeProvider whose now() adds SystemClock.elapsedRealtime() to the value of the agent
 * time source G_2.b.
 */
package telemetry.web;

import android.os.SystemClock;

import clock.TimeProvider;

import com.dynatrace.android.agent.G_2;
import com.dynatrace.android.agent.q_2;

public class AgentTimeProviderFactory {
    public TimeProvider create() {
        // The G_2.b field is read once here; the provider keeps that reference even if the field
        // is later reassigned.
        return new AgentTimeProvider(G_2.b);
    }

    private static class AgentTimeProvider implements TimeProvider {
        private final q_2 timeSource;

        private AgentTimeProvider(q_2 timeSource) {
            this.timeSource = timeSource;
        }

        // The agent's time source value plus the time elapsed since boot.
        @Override
        public long now() {
            // Both terms are read on every call. For example, a() returning 1000 at an
            // elapsedRealtime of 500 yields 1500.
            return timeSource.a() + SystemClock.elapsedRealtime();
        }
    }
}
