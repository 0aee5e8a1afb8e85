/*
 * Sends a step's log event with the saved attempt number, defaulting to 1; runCatching swallows
 * any failure.
 */
package id.lanvira.privypassliveness.ui.viewmodel

import id.lanvira.privypassliveness.domain.model.LivenessStep

internal suspend fun LivenessViewModel.logAttemptCoroutine(step: LivenessStep) {
    runCatching {
        val attemptSent = savedStateHandle.get<Int>("attempt_for_log") ?: 1
        livenessRepository.sendLog(event = step.value, attempt = attemptSent)
    }
}
