/*
 * Submits two face captures to the liveness repository and publishes the outcome on the view
 * model's capture LiveData. A call first posts a loading state, then encodes both bitmaps and any
 * card bitmap and submits them with the step durations and transaction data. On success it stores
 * the token and the result on the view model before posting success; on failure it posts a
 * SubmitError instead. Whatever the outcome, the saved attempt counter goes up by one.
 */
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
        private val stepDurations: ArrayList<StepDuration>
) {

    private lateinit var firstDataUri: String
    private lateinit var secondDataUri: String

    suspend operator fun invoke() {
        try {
            // Set before any encoding, so the second capture is kept even if submission fails.
            viewModel.faceBitmap = secondBitmap
            viewModel.captureLiveData.value = LoadingState

            val firstImage = LivenessViewModel.encodeImage(firstBitmap)
            val secondImage = LivenessViewModel.encodeImage(secondBitmap)

            val nfcCardBitmap = viewModel.nfcCardBitmap
            // Without a card bitmap, an empty string is sent as the card image.
            val nfcCardImage = nfcCardBitmap?.let { LivenessViewModel.encodeImage(it).first } ?: ""

            // The first element of each encoded pair (the data URI) is submitted and reported as
            // the image id.
            firstDataUri = firstImage.first
            secondDataUri = secondImage.first

            val actualLivenessResult = viewModel.livenessRepository.submitLiveness(
                    faceA = firstDataUri,
                    faceB = secondDataUri,
                    stepDurations = stepDurations,
                    serverTransactionId = viewModel.transactionId,
                    publicKey = viewModel.nfcTagId,
                    snImage = nfcCardImage
            )

            // The token is stored on its own as well as inside the result built below.
            viewModel.fcToken = actualLivenessResult.fcToken

            // The images in the result are the data URIs that were sent, not anything the server
            // returns.
            viewModel.livenessResult = LivenessResult(
                    result = actualLivenessResult.result,
                    fcToken = actualLivenessResult.fcToken,
                    image1 = firstDataUri,
                    image2 = secondDataUri,
                    message = actualLivenessResult.message,
                    providerMessage = actualLivenessResult.providerMessage,
                    transactionId = actualLivenessResult.transactionId,
                    usedFace = actualLivenessResult.usedFace
            )
            viewModel.captureLiveData.value = LivenessSuccess(actualLivenessResult)
        } catch (e: LivenessException) {
            // Library errors keep their own code and restricted flag and are never marked as
            // network errors.
            viewModel.captureLiveData.value = SubmitError(
                    code = e.errorCode,
                    message = e.message.orEmpty(),
                    isNetwork = false,
                    isRestricted = e.isRestricted
            )
        } catch (throwable: Throwable) {
            // Any other failure uses error code 0, is never restricted, and flags a network error
            // only for IOException.
            viewModel.captureLiveData.value = SubmitError(
                    code = 0,
                    message = throwable.message.orEmpty(),
                    isNetwork = throwable is IOException,
                    isRestricted = false
            )
        } finally {
            // Runs after success and after both error paths; it writes one more than the current
            // attempt, so 2 becomes 3, under the key attempt.
            viewModel.savedStateHandle["attempt"] = viewModel.attempt + 1
        }
    }
}
