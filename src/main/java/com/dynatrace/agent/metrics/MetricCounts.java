/*
 * Pairs a current int count with an int limit.
 */
package com.dynatrace.agent.metrics;

public interface MetricCounts {
   int getCount();

   int getLimit();
}
