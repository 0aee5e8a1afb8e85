/*
 * Turns application and activity lifecycle callbacks into timestamped startup instants.
 * ActivityLifecycleTracker supplies only recordInstant; recordedEvents, canRecord, addInstant,
 * trimList and both finalize calls come from BaseLifecycleTracker. Each call reads the timer once,
 * records the instant for that callback, calls trimList after each end instant, and finalizes the
 * startup trace on activity resume end.
 */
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
 * Records app startup instants from application and activity lifecycle callbacks.
 *
 * Each end callback closes the phase it belongs to. If an activity creation starts while the
 * application creation is still open, the application creation end is recorded first.
 * The startup trace is finalized once the activity resume ends.
 */
public class ActivityLifecycleTracker(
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
        // When canRecord is false, the call returns before reading the timer, so no instant is
        // added and the session finalization below is skipped.
        if (!canRecord()) {
            return
        }

        // Read once per call, so a synthesized end instant and the start that follows it carry the
        // same timestamp.
        val eventTimestamp: Long = timeProvider.nanosecondTimer

        when (appStartupInstantType) {
            AppStartupInstantType.APPLICATION_CREATE_START ->
                addInstant(
                    appStartupInstant = AppStartupInstant(
                        AppStartupInstantType.APPLICATION_CREATE_START,
                        eventTimestamp,
                    ),
                )

            // Dropped here; the end is written with the next activity creation start's timestamp,
            // so the recorded phase lasts until the activity begins creating.
            AppStartupInstantType.APPLICATION_CREATE_END -> {
                // recorded when the first activity creation starts
            }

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

                addInstant(
                    appStartupInstant = AppStartupInstant(AppStartupInstantType.ACTIVITY_CREATE_START, eventTimestamp),
                )
            }

            AppStartupInstantType.ACTIVITY_CREATE_END -> {
                addInstant(
                    appStartupInstant = AppStartupInstant(
                        AppStartupInstantType.ACTIVITY_CREATE_END,
                        eventTimestamp,
                    ),
                )
                trimList()
            }

            AppStartupInstantType.ACTIVITY_START_START ->
                addInstant(
                    appStartupInstant = AppStartupInstant(
                        AppStartupInstantType.ACTIVITY_START_START,
                        eventTimestamp,
                    ),
                )

            AppStartupInstantType.ACTIVITY_START_END -> {
                addInstant(
                    appStartupInstant = AppStartupInstant(
                        AppStartupInstantType.ACTIVITY_START_END,
                        eventTimestamp,
                    ),
                )
                trimList()
            }

            AppStartupInstantType.ACTIVITY_RESUME_START ->
                addInstant(
                    appStartupInstant = AppStartupInstant(
                        AppStartupInstantType.ACTIVITY_RESUME_START,
                        eventTimestamp,
                    ),
                )

            AppStartupInstantType.ACTIVITY_RESUME_END -> {
                addInstant(
                    appStartupInstant = AppStartupInstant(
                        AppStartupInstantType.ACTIVITY_RESUME_END,
                        eventTimestamp,
                    ),
                )
                trimList()
                // Only the resume end finalizes the startup trace, after trimList; the session
                // check below still runs afterwards.
                finalizeAppStartupTrace()
            }
        }

        // Runs whenever recordedEvents holds exactly one entry after this call, for instance when
        // the first instant lands in an empty list.
        if (recordedEvents.size == 1) {
            finalizeSessionTrace()
        }
    }
}
