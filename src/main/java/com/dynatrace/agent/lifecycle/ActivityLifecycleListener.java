/*
 * Receives activity start, stop and visibility changes keyed by an integer activity id, and
 * reports the resulting VisibilityStatus.
 */
package com.dynatrace.agent.lifecycle;

import com.dynatrace.agent.lifecycle.model.VisibilityStatus;

public interface ActivityLifecycleListener {
   void onActivityStarted(int activityId);

   void onActivityStopped(int activityId);

   VisibilityStatus getVisibilityStatus();

   void onVisibilityChanged(int activityId, boolean visible);
}
