package com.dynatrace.agent.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

abstract class CoroutineHandler(
    private val coroutineScope: CoroutineScope,
) {
    /**
     * Launches [task] in the scope after [delayMs]; cancellation during the delay or the task is swallowed.
     */
    fun launchWithDelay(delayMs: Long, task: () -> Any?): Job =
        coroutineScope.launch {
            // If the job is already cancelled, it returns without delaying or running the task.
            if (!isActive) return@launch
            try {
                delay(delayMs)
            } catch (e: CancellationException) {
                return@launch
            }
            try {
                // Cancellation thrown by the task is swallowed; any other exception still
                // propagates to the scope.
                task.invoke()
            } catch (e: CancellationException) {
                // no-op
            }
        }
}
