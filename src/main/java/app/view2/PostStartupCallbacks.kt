/*
 * Marks the create, start and resume stages twice each: the pre-hook passes a START instant type
 * to appStartupManager.i and the post-hook passes the matching END type. The two marks bracket the
 * activity's own lifecycle method. These marks arrive only from API level 29, where Android
 * dispatches the pre- and post-hooks. The plain resume and pause hooks update currentViewTracker.
 * Start, pause and stop forward g_2.a of the activity to visibilityManager.
 */
package app.view2

import android.app.Activity
import android.os.Bundle
import com.dynatrace.agent.lifecycle.a_2
import com.dynatrace.agent.lifecycle.f_2
import com.dynatrace.agent.lifecycle.g_2
import com.dynatrace.agent.lifecycle.model.AppStartupInstantType

/**
 * Records startup instants through the pre- and post-lifecycle hooks of each stage.
 */
class PostStartupCallbacks(
    private val appStartupManager: a_2,
    private val visibilityManager: f_2,
    private val currentViewTracker: CurrentViewTracker,
) : BaseLifecycleCallbacks() {

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        appStartupManager.i(AppStartupInstantType.ACTIVITY_CREATE_START)
    }

    override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
        appStartupManager.i(AppStartupInstantType.ACTIVITY_CREATE_END)
    }

    override fun onActivityPreStarted(activity: Activity) {
        appStartupManager.i(AppStartupInstantType.ACTIVITY_START_START)
    }

    override fun onActivityPostStarted(activity: Activity) {
        appStartupManager.i(AppStartupInstantType.ACTIVITY_START_END)
    }

    override fun onActivityPreResumed(activity: Activity) {
        appStartupManager.i(AppStartupInstantType.ACTIVITY_RESUME_START)
    }

    override fun onActivityPostResumed(activity: Activity) {
        appStartupManager.i(AppStartupInstantType.ACTIVITY_RESUME_END)
    }

    /**
     * Android calls this between the resume pre- and post-hooks, so this update falls inside the
     * RESUME_START to RESUME_END span.
     */
    override fun onActivityResumed(activity: Activity) {
        currentViewTracker.activityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        currentViewTracker.activityPaused()
        visibilityManager.b(g_2.a(activity))
    }

    override fun onActivityStarted(activity: Activity) {
        visibilityManager.a(g_2.a(activity))
    }

    /**
     * isChangingConfigurations is forwarded so that a stop caused by a configuration change, such
     * as rotation, can be told apart from a real stop.
     */
    override fun onActivityStopped(activity: Activity) {
        visibilityManager.d(
            g_2.a(activity),
            activity.isChangingConfigurations,
        )
    }
}
