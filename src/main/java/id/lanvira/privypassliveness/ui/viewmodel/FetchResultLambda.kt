package id.lanvira.privypassliveness.ui.viewmodel

import id.lanvira.privypassliveness.core.exceptions.LivenessException
import java.io.IOException
import kotlinx.coroutines.CancellationException

internal suspend fun LivenessViewModel.fetchResult() {
    try {
        // Sent first so observers drop any earlier result before the upload starts.
        resultLiveData.value = ErrorIdleState
        val message = livenessRepository.uploadVideo(sessionId, clientId, accessToken)
        resultLiveData.value = MessageSuccess(message)
    } catch (e: LivenessException) {
        livenessResult?.result = false
        resultLiveData.value = ErrorResult(isNetwork = false, isRestricted = e.isRestricted, message = e.message?:"", code = e.errorCode)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        livenessResult?.result = false
        resultLiveData.value = ErrorResult(isNetwork = e is IOException, isRestricted = false, message = e.message?:"", code = 0)
    }
}
