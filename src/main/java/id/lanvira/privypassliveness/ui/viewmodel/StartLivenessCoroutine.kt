package id.lanvira.privypassliveness.ui.viewmodel

import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.core.exceptions.LivenessException
import id.lanvira.privypassliveness.core.exceptions.RetryableException
import id.lanvira.privypassliveness.core.nativelib.LivenessVideo
import java.io.IOException

internal suspend fun LivenessViewModel.startLivenessCoroutine() {
    resultLiveData.value = TransactionOperationState.Started
    try {
        // Only fetch a new callback code when none is stored yet.
        val callbackCode = LivenessConfig.callbackCode.ifEmpty {
            livenessRepository.fetchCallbackCode()
        }
        LivenessConfig.callbackCode = callbackCode
        LivenessConfig.syncNativeConfig()
        // The default of 1 matches logAttemptCoroutine, so logs report the attempt saved here.
        val lastLogAttempt = savedStateHandle.get<Int>("attempt_for_log") ?: 1
        if (lastLogAttempt != attempt) {
            savedStateHandle["attempt_for_log"] = attempt
        }

        livenessRepository.validateResult()
        // Reset is posted only when validateResult returns without throwing.
        resultLiveData.value = TransactionOperationState.Reset
    } catch (error: LivenessException) {
        resultLiveData.value = TransactionOperationState.Error(
            code = error.errorCode,
            message = error.message.orEmpty(),
            isNetwork = false,
            canRetry = error.recoverable,
        )
    } catch (error: RetryableException) {
        // Clearing the code makes the next start fetch a new one through the ifEmpty above. The
        // attempt counter goes back to 1.
        LivenessConfig.callbackCode = ""
        LivenessVideo.sd(LivenessConfig.clientId, LivenessConfig.sessionId, LivenessConfig.accessToken, "")
        savedStateHandle["attempt"] = 1
        resultLiveData.value = TransactionOperationState.Canceled
    } catch (error: Throwable) {
        resultLiveData.value = TransactionOperationState.Error(
            code = 0,
            message = error.message.orEmpty(),
            isNetwork = error is IOException,
            canRetry = false,
        )
    }
}
