/*
 * Starts a capture session for the view model. It posts a ready state, makes sure a callback code
 * is stored in LivenessConfig.token and records the attempt used for logging. It then validates
 * with the repository and posts a restart state. Each kind of failure maps to its own capture
 * state.
 */
package id.lanvira.privypassliveness.ui.viewmodel

import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.core.exceptions.LivenessException
import id.lanvira.privypassliveness.core.exceptions.RetryableException
import id.lanvira.privypassliveness.core.nativelib.LivenessVideo
import java.io.IOException

internal suspend fun LivenessViewModel.prepareSessionCoroutine() {
    captureLiveData.postValue(CaptureReadyState)
    try {
        // Only fetch a new callback code when none is stored yet.
        val callbackCode = LivenessConfig.token.ifEmpty {
            livenessRepository.fetchCallbackCode()
        }
        // Writing the code back keeps a fetched code for later starts; when one was already
        // stored, this rewrites the same value.
        LivenessConfig.token = callbackCode
        // The default of 1 matches logAttemptCoroutine, so logs report the attempt saved here.
        val lastLogAttempt = savedStateHandle.get<Int>("attempt_for_log") ?: 1
        // The saved-state write is skipped when the values already agree; for example, stored 2
        // and attempt 2 leave it untouched.
        if (lastLogAttempt != attempt) {
            savedStateHandle["attempt_for_log"] = attempt
        }

        livenessRepository.validateResult()
        // Reset is posted only when validateResult returns without throwing.
        captureLiveData.postValue(CaptureRestartState)
    } catch (error: LivenessException) {
        // The exception's code and message are kept, and the error is reported as neither network
        // nor restricted.
        captureLiveData.postValue(CaptureError(
            isNetwork = false,
            isRestricted = false,
            message = error.message.orEmpty(),
            code = error.errorCode,
        ))
    } catch (error: RetryableException) {
        // Clearing the code makes the next start fetch a new one through the ifEmpty above. The
        // attempt counter goes back to 1.
        LivenessConfig.token = ""
        // LivenessVideo.sd therefore receives the just-cleared, empty token.
        LivenessVideo.sd(LivenessConfig.clientId, LivenessConfig.sessionKey, LivenessConfig.token, "")
        savedStateHandle["attempt"] = 1
        captureLiveData.postValue(CaptureCancelledState)
    } catch (error: Throwable) {
        // Any other failure gets code 0, and the network flag is set only for an IOException.
        captureLiveData.postValue(CaptureError(
            isNetwork = error is IOException,
            isRestricted = false,
            message = error.message.orEmpty(),
            code = 0,
        ))
    }
}
