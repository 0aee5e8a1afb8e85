package com.dynatrace.agent.lifecycle

import startup.AppStartupInstant
import time.TimeProvider
import logger.AppStartupLogger
import app.rum.SessionInformationProvider
import com.dynatrace.agent.OneAgentStartupEventDispatcher
import com.dynatrace.agent.lifecycle.model.AppStartupInstantType
import com.dynatrace.agent.view.NavigationManager
import functions.NoArgFunction

/**
 * Records app startup instants from start callbacks only.
 *
 * The end of each phase is derived from the start of the next one: an activity creation start
 * closes the application creation, an activity start start closes the activity creation, and an
 * activity resume start closes the activity start and finalizes the startup trace.
 * End callbacks are ignored.
 */
public class ActivityLifecycleTrackerV2(
    timeProvider: TimeProvider,
    appStartupLogger: AppStartupLogger,
    rumEventDispatcher: OneAgentStartupEventDispatcher,
    sessionInformationProvider: SessionInformationProvider,
    navigationTracker: NavigationManager,
    visibilityStatusProvider: NoArgFunction<Boolean>,
) : BaseLifecycleTracker(
    timeProvider,
    appStartupLogger,
    rumEventDispatcher,
    sessionInformationProvider,
    navigationTracker,
    visibilityStatusProvider,
) {
    override fun recordInstant(appStartupInstantType: AppStartupInstantType) {
        if (!canRecord()) {
            return
        }

        // The synthesized end and the start recorded after it share this timestamp, so consecutive
        // phases abut.
        val eventTimestamp: Long = timeProvider.nanosecondTimer

        when (appStartupInstantType) {
            AppStartupInstantType.APPLICATION_CREATE_START ->
                addInstant(
                    appStartupInstant = AppStartupInstant(
                        AppStartupInstantType.APPLICATION_CREATE_START,
                        eventTimestamp,
                    ),
                )

            AppStartupInstantType.ACTIVITY_CREATE_START -> {
                // The application creation is still open: close it before the activity creation starts
                if (recordedEvents.isNotEmpty() && recordedEvents.last().type == AppStartupInstantType.APPLICATION_CREATE_START) {
                    addInstant(
                        AppStartupInstant(
                            AppStartupInstantType.APPLICATION_CREATE_END,
                            eventTimestamp,
                        ),
                    )
                    trimList()
                }

                // Added even when no application creation was open, so an activity creation can
                // begin the list on its own.
                addInstant(
                    appStartupInstant = AppStartupInstant(AppStartupInstantType.ACTIVITY_CREATE_START, eventTimestamp),
                )
            }

            AppStartupInstantType.ACTIVITY_START_START -> {
                // The activity creation is still open: close it before the activity start begins
                if (recordedEvents.isNotEmpty() && recordedEvents.last().type == AppStartupInstantType.ACTIVITY_CREATE_START) {
                    addInstant(
                        AppStartupInstant(
                            AppStartupInstantType.ACTIVITY_CREATE_END,
                            eventTimestamp,
                        ),
                    )
                    trimList()
                }

                addInstant(
                    appStartupInstant = AppStartupInstant(AppStartupInstantType.ACTIVITY_START_START, eventTimestamp),
                )
            }

            // ACTIVITY_RESUME_START itself is never added; if the last event is not
            // ACTIVITY_START_START, this branch records nothing and only the session check below
            // runs.
            AppStartupInstantType.ACTIVITY_RESUME_START ->
                // The activity start is still open: close it and finish the startup trace
                if (recordedEvents.isNotEmpty() && recordedEvents.last().type == AppStartupInstantType.ACTIVITY_START_START) {
                    addInstant(
                        AppStartupInstant(
                            AppStartupInstantType.ACTIVITY_START_END,
                            eventTimestamp,
                        ),
                    )
                    trimList()
                    finalizeAppStartupTrace()
                    // Returning here skips the single-event session check once the startup trace
                    // is finalized.
                    return
                }

            else -> {
                // ignore all other events
            }
        }

        // Same rule as the end-callback tracker: the session trace is finalized whenever exactly
        // one event is held.
        if (recordedEvents.size == 1) {
            finalizeSessionTrace()
        }
    }
}
