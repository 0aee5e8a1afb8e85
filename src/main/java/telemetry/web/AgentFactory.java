/*
 * Builds the components the agent requests through AgentComponentFactory. Session information
 * comes from a SessionInformationSupplier, and the callback forwards to DefaultCallbacks.handle.
 * The metrics provider wraps a MetricsCollector and a SessionCounter, both built from the Context
 * captured at construction, in a MetricsSourceAdapter.
 */
package telemetry.web;

import app.rum.AgentCallback;
import app.rum.AgentComponentFactory;
import app.rum.SessionInformationProvider;

import android.content.Context;

import callbacks.DefaultCallbacks;
import collectors.MetricsCollector;
import collectors.SessionCounter;
import tools.SystemInfoProvider;

public class AgentFactory implements AgentComponentFactory {
    private final Context context;

    public AgentFactory(Context context) {
        this.context = context;
    }

    @Override
    public SessionInformationProvider createSessionInformationProvider() {
        return new SessionInformationSupplier();
    }

    @Override
    public AgentCallback createCallback() {
        return DefaultCallbacks::handle;
    }

    @Override
    public com.dynatrace.agent.metrics.e_2 createMetricsProvider() {
        // Each call builds a new collector and adapter; nothing is cached on this factory between
        // calls.
        MetricsCollector collector = new MetricsCollector(context, new SystemInfoProvider());
        SessionCounter sessionCounter = SessionCounter.create(context);
        return new MetricsSourceAdapter(collector, sessionCounter);
    }
}
