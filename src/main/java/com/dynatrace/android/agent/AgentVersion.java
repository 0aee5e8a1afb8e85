/*
 * Returns the same hard-coded version string for both the agent version and the build version.
 */
package com.dynatrace.android.agent;

public abstract class AgentVersion {
   public static String getAgentVersion() {
      return "8.333.1.1006";
   }

   public static String getAgentBuildVersion() {
      return "8.333.1.1006";
   }
}
