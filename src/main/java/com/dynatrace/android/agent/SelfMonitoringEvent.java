/*
 * Builds an AbstractEvent of type SELF_MONITORING_EVENT with fixed constructor arguments, storing
 * the message after Utility.truncate with a limit of 1000.
 */
package com.dynatrace.android.agent;

import com.dynatrace.android.agent.data.AgentSettings;

import util.Utility;

public class SelfMonitoringEvent extends AbstractEvent {
   public SelfMonitoringEvent(String name, String message, AgentSettings settings, int serverId) {
      super(name, 13, EventType.SELF_MONITORING_EVENT, 0L, settings, serverId, false);
      this.message = Utility.truncate(message, 1000);
   }
}
