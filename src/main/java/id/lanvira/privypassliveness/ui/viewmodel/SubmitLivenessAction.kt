package id.lanvira.privypassliveness.ui.viewmodel

import android.graphics.Bitmap
import id.lanvira.privypassliveness.domain.model.StepDuration
import id.lanvira.privypassliveness.builder.LivenessResult
import id.lanvira.privypassliveness.core.exceptions.LivenessException
import java.io.IOException

internal class SubmitLivenessAction(
        private val viewModel: LivenessViewModel,
        private val firstBitmap: Bitmap,
        private val secondBitmap: Bitmap,
        private val extras: ArrayList<StepDuration>
) {

    private lateinit var firstImageId: String
    private lateinit var secondImageId: String

    suspend operator fun invoke() {
        try {
            // Stored before any encoding, so the second frame stays on the view model even when
            // submission fails.
            viewModel.faceBitmap = secondBitmap
            viewModel.resultLiveData.value = LoadingState

            val firstImage = LivenessViewModel.encodeImage(firstBitmap)
            val secondImage = LivenessViewModel.encodeImage(secondBitmap)

            val previewBitmap = viewModel.previewBitmap
            // Without a preview bitmap, an empty string is sent as the preview image.
            val previewImage = previewBitmap?.let { LivenessViewModel.encodeImage(it).first } ?: ""

            // The first element of each encoded pair (the data URI) is submitted and reported as
            // the image id.
            firstImageId = firstImage.first
            secondImageId = secondImage.first

            val actualLivenessResult = viewModel.livenessRepository.submitLiveness(
                    faceA = firstImageId,
                    faceB = secondImageId,
                    stepDurations = extras,
                    serverTransactionId = viewModel.clientId,
                    publicKey = viewModel.pendingMessage,
                    snImage = previewImage
            )

            viewModel.accessToken = actualLivenessResult.fcToken

            viewModel.livenessResult = LivenessResult(
                    result = actualLivenessResult.result,
                    fcToken = actualLivenessResult.fcToken,
                    image1 = firstImageId,
                    image2 = secondImageId,
                    message = actualLivenessResult.message,
                    providerMessage = actualLivenessResult.providerMessage,
                    transactionId = actualLivenessResult.transactionId,
                    usedFace = actualLivenessResult.usedFace
            )
            viewModel.resultLiveData.value = LivenessSuccess(actualLivenessResult)
        } catch (e: LivenessException) {
            viewModel.resultLiveData.value = NetworkErrorState(
                    code = e.errorCode,
                    message = e.message.orEmpty(),
                    isNetwork = false,
                    isRestricted = e.isRestricted
            )
        } catch (throwable: Throwable) {
            // Any other failure uses error code 0, is never recoverable, and flags a network error
            // only for IOException.
            viewModel.resultLiveData.value = NetworkErrorState(
                    code = 0,
                    message = throwable.message.orEmpty(),
                    isNetwork = throwable is IOException,
                    isRestricted = false
            )
        } finally {
            // Runs on success and on every failure, so each call counts as one attempt; if
            // getAttempt returns 0, this stores 1.
            viewModel.savedStateHandle["attempt"] = viewModel.attempt + 1
        }
    }
}
