/*
 * Adapts a MetricsCollector and a SessionCounter to the agent's e_2 metrics interface. a() returns
 * whatever collect() yields at the time of the call, and b() returns the counter's current count.
 * Neither value is stored in this object.
 */
package telemetry.web;

import collectors.MetricsCollector;
import collectors.SessionCounter;

public class MetricsSourceAdapter implements com.dynatrace.agent.metrics.e_2 {
    private final MetricsCollector metricsCollector;
    private final SessionCounter sessionCounter;

    public MetricsSourceAdapter(MetricsCollector metricsCollector, SessionCounter sessionCounter) {
        this.metricsCollector = metricsCollector;
        this.sessionCounter = sessionCounter;
    }

    @Override
    public com.dynatrace.agent.metrics.a_2 a() {
        return metricsCollector.collect();
    }

    @Override
    public int b() {
        return sessionCounter.getCount();
    }
}
