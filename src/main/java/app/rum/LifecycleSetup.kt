/*
 * Builds the agent's LifecycleManager for the application, choosing one of two activity lifecycle
 * trackers by the device's API level. Both trackers get the same time, session, navigation and
 * startup-event collaborators, plus a fresh startup logger. The single visibility listener serves
 * both as the trackers' status source and as the manager's visibility tracker.
 */
package app.rum

import android.app.Application
import android.os.Build
import com.dynatrace.agent.OneAgentStartupEventDispatcher
import com.dynatrace.agent.lifecycle.ActivityLifecycleListener
import com.dynatrace.agent.lifecycle.ActivityLifecycleTracker
import com.dynatrace.agent.lifecycle.ActivityLifecycleTrackerV2
import com.dynatrace.agent.lifecycle.LifecycleManager
import com.dynatrace.agent.lifecycle.model.VisibilityStatus
import com.dynatrace.agent.view.NavigationManager
import time.TimeProvider
import logger.AppStartupLogger
import app.view2.CurrentViewTracker

class LifecycleSetup(
    private val timeProvider: TimeProvider,
    private val application: Application,
    private val rumStartupEventDispatcher: OneAgentStartupEventDispatcher,
    private val sessionInformationProvider: SessionInformationProvider,
    private val navigationTracker: NavigationManager,
    private val currentViewTracker: CurrentViewTracker,
    private val visibilityManager: ActivityLifecycleListener
) {

    /**
     * The tracker reads this through a lambda, so the status is fetched on each call rather than
     * once at construction.
     */
    private fun visibilityLegacy(): VisibilityStatus = visibilityManager.getVisibilityStatus()

    private fun visibilityForApi29(): VisibilityStatus = visibilityManager.getVisibilityStatus()

    /**
     * Each call builds a new tracker, startup logger and manager; nothing here is cached between
     * calls.
     */
    fun createLifecycleManager(): LifecycleManager {
        // choose the lifecycle tracker by API level
        val lifecycleTracker =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Q is API 29, so a device on API 28, for example, gets this tracker, with
                // visibilityLegacy as its status source.
                ActivityLifecycleTrackerV2(
                    timeProvider = timeProvider,
                    appStartupLogger = AppStartupLogger(),
                    rumEventDispatcher = rumStartupEventDispatcher,
                    sessionInformationProvider = sessionInformationProvider,
                    navigationTracker = navigationTracker,
                    visibilityStatusProvider = { visibilityLegacy() },
                )
            } else {
                // API 29 and above, for example 33, takes this branch, with visibilityForApi29 as
                // the status source.
                ActivityLifecycleTracker(
                    timeProvider = timeProvider,
                    appStartupLogger = AppStartupLogger(),
                    rumEventDispatcher = rumStartupEventDispatcher,
                    sessionInformationProvider = sessionInformationProvider,
                    navigationTracker = navigationTracker,
                    visibilityStatusProvider = { visibilityForApi29() },
                )
            }

        // The visibilityManager passed here is the same one both status lambdas query, so one
        // listener's state drives both.
        return LifecycleManager(
            activityLifecycleTracker = lifecycleTracker,
            visibilityTracker = visibilityManager,
            fragmentLifecycleTracker = currentViewTracker,
            application = application
        )
    }
}
