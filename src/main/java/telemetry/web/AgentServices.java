/*
 * Declares the services the agent exposes: accessors for session, metrics, event, session-info and
 * lifecycle components. applyConfiguration takes a ConfigurationPublisher, and shutdown ends the
 * services.
 */
package telemetry.web;

import com.dynatrace.agent.g_2;
import com.dynatrace.agent.metrics.MetricsRepository;
import com.dynatrace.android.agent.conf.ConfigurationPublisher;

import events.EventService;
import lifecycle.LifecycleCallbacks;
import session.SessionService;

public interface AgentServices {
  com.dynatrace.agent.f_2 getSessionProvider();

  void applyConfiguration(ConfigurationPublisher configurationPublisher);

  SessionService getSessionService();

  MetricsRepository getMetricsRepository();

  EventService getEventService();

  g_2 getSessionInfoProvider();

  LifecycleCallbacks getNetworkMonitor();

  void shutdown();
}
