/*
 * Supplies metrics as an AppVersion object together with an int metric count.
 */
package com.dynatrace.agent.metrics;

public interface MetricsProvider {
   AppVersion getMetrics();

   int getMetricCount();
}
