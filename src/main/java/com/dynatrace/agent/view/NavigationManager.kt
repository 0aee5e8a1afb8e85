/*
 * Keeps at most one active navigation event in an atomic reference. startNavigation stamps a new
 * event with the time provider's current time and replaces any earlier one, and clear drops it.
 */
package com.dynatrace.agent.view

import logging.Logger
import timing.TimeProvider
import java.util.concurrent.atomic.AtomicReference

internal class NavigationManager(private val timeProvider: TimeProvider) {
    private val activeNavigation = AtomicReference<NavigationEvent?>(null)

    fun clear() {
        activeNavigation.set(null)
    }

    fun getActiveNavigation(): NavigationEvent? {
        return activeNavigation.get()
    }

    /**
     * Synchronized so that two starts run one at a time, but clear and getActiveNavigation touch
     * the reference without this lock.
     */
    @Synchronized
    fun startNavigation(
        sourceName: String?,
        sourceDetectedName: String?,
        hasNavigation: Boolean,
    ): NavigationEvent {
        if (activeNavigation.get() != null) {
            Logger.log("dtxNavigation", "Replacing active navigation with a new one")
        }
        val newNavigation = NavigationEvent(
            sourceName,
            sourceDetectedName,
            timeProvider.now(),
            hasNavigation
        )
        activeNavigation.set(newNavigation)
        return newNavigation
    }
}
