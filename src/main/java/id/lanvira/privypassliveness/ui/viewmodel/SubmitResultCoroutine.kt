/*
 * Uploads the recorded video with the transaction id and token, and posts the upload's start and
 * then its success or error to captureLiveData. On failure it also marks the liveness result as
 * unsuccessful.
 */
package id.lanvira.privypassliveness.ui.viewmodel

import id.lanvira.privypassliveness.core.exceptions.LivenessException
import java.io.IOException
import kotlinx.coroutines.CancellationException

internal suspend fun LivenessViewModel.submitResultCoroutine() {
    // LiveData.value is assigned directly, which LiveData allows only on the main thread, so
    // callers must run this there.
    try {
        // Sent first so observers drop any earlier result before the upload starts.
        captureLiveData.value = UploadStartedState
        val message = livenessRepository.uploadVideo(videoPath, transactionId, fcToken)
        captureLiveData.value = UploadSuccess(message)
    } catch (e: LivenessException) {
        // When livenessResult is null, only the error state is posted.
        livenessResult?.result = false
        captureLiveData.value = UploadError(isNetwork = false, isRestricted = e.isRestricted, message = e.message?:"", code = e.errorCode)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops rather than being reported as an upload
        // error; this catch must stay before the Throwable one.
        throw e
    } catch (e: Throwable) {
        livenessResult?.result = false
        captureLiveData.value = UploadError(isNetwork = e is IOException, isRestricted = false, message = e.message?:"", code = 0)
    }
}
