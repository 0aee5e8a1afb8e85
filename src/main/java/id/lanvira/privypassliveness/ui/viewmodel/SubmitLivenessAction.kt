package id.lanvira.privypassliveness.ui.viewmodel

import android.graphics.Bitmap
import id.lanvira.privypassliveness.builder.LivenessResult
import id.lanvira.privypassliveness.core.exceptions.LivenessException
import java.io.IOException

internal class SubmitLivenessAction(
        private val viewModel: LivenessViewModel,
        private val firstBitmap: Bitmap,
        private val secondBitmap: Bitmap,
        private val extras: ArrayList<String>
) {

    private lateinit var firstImageId: String
    private lateinit var secondImageId: String

    suspend operator fun invoke() {
        try {
            // Stored before any encoding, so the second frame stays on the view model even when
            // submission fails.
            viewModel.faceBitmap = secondBitmap
            viewModel.resultLiveData.value = LoadingState

            val firstImage = viewModel.encodeImage(firstBitmap)
            val secondImage = viewModel.encodeImage(secondBitmap)

            val previewBitmap = viewModel.previewBitmap
            // Without a preview bitmap, an empty string is sent as the preview image.
            val previewImage = previewBitmap?.let { viewModel.encodeImage(it).second } ?: ""

            // Only the second element of each encoded pair is submitted and reported as the image
            // id.
            firstImageId = firstImage.second
            secondImageId = secondImage.second

            val actualLivenessResult = viewModel.livenessRepository.submitLiveness(
                    firstImage = firstImageId,
                    secondImage = secondImageId,
                    extras = extras,
                    cid = viewModel.clientId,
                    pendingMessage = viewModel.pendingMessage,
                    previewImage = previewImage
            )

            viewModel.accessToken = actualLivenessResult.fcToken

            viewModel.livenessResult = LivenessResult(
                    livenessResult = actualLivenessResult.result,
                    fctoken = actualLivenessResult.fcToken,
                    firstImageId = firstImageId,
                    secondImageId = secondImageId,
                    previewImageId = "",
                    statusDescription = actualLivenessResult.providerMessage,
                    transactionId = actualLivenessResult.transactionId,
                    usedFace = actualLivenessResult.usedFace
            )
            viewModel.resultLiveData.value = LivenessSuccess(actualLivenessResult)
        } catch (e: LivenessException) {
            viewModel.resultLiveData.value = NetworkErrorState(
                    errorCode = e.errorCode,
                    message = e.message.orEmpty(),
                    hasNetworkError = false,
                    recoverable = e.recoverable
            )
        } catch (throwable: Throwable) {
            // Any other failure uses error code 0, is never recoverable, and flags a network error
            // only for IOException.
            viewModel.resultLiveData.value = NetworkErrorState(
                    errorCode = 0,
                    message = throwable.message.orEmpty(),
                    hasNetworkError = throwable is IOException,
                    recoverable = false
            )
        } finally {
            // Runs on success and on every failure, so each call counts as one attempt; if
            // getAttempt returns 0, this stores 1.
            viewModel.savedStateHandle["attempt"] = viewModel.getAttempt() + 1
        }
    }
}
