/*
 * Covers the same stages as PostStartupCallbacks through the plain callbacks, which Android
 * dispatches on every API level. As a result, appStartupManager.i receives one START type per
 * stage and never an END type. Visibility and current-view handling repeat the pre/post variant.
 */
package app.view2

import android.app.Activity
import android.os.Bundle
import com.dynatrace.agent.lifecycle.a_2
import com.dynatrace.agent.lifecycle.f_2
import com.dynatrace.agent.lifecycle.g_2
import com.dynatrace.agent.lifecycle.model.AppStartupInstantType

/**
 * Records startup instants through the plain lifecycle hooks, marking only the start of each stage.
 */
class PreStartupCallbacks(
    private val appStartupManager: a_2,
    private val visibilityManager: f_2,
    private val currentViewTracker: CurrentViewTracker,
) : BaseLifecycleCallbacks() {

    /**
     * Overrides the base class no-op so that the create stage gets its mark.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        appStartupManager.i(AppStartupInstantType.ACTIVITY_CREATE_START)
    }

    /**
     * One hook both records the start instant and notifies visibilityManager, work that the
     * pre/post variant splits across two hooks.
     */
    override fun onActivityStarted(activity: Activity) {
        appStartupManager.i(AppStartupInstantType.ACTIVITY_START_START)
        visibilityManager.a(g_2.a(activity))
    }

    override fun onActivityResumed(activity: Activity) {
        currentViewTracker.activityResumed(activity)
        appStartupManager.i(AppStartupInstantType.ACTIVITY_RESUME_START)
    }

    override fun onActivityPaused(activity: Activity) {
        currentViewTracker.activityPaused()
        visibilityManager.b(g_2.a(activity))
    }

    override fun onActivityStopped(activity: Activity) {
        visibilityManager.d(
            g_2.a(activity),
            activity.isChangingConfigurations,
        )
    }
}
