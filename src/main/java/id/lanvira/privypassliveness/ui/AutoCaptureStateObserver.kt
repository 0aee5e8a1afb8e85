/*
 * Maps each UiState from the liveness view model onto actions on the auto-capture fragment:
 * showing the loader, restarting the session fetch, starting camera capture, opening result or
 * error screens, and stopping any active recording. Capture and session states drive setup, while
 * submit and upload states drive completion. The fragment's pendingResultParts counter is reset
 * when a transaction arrives and decremented once per submit outcome. When the view model's
 * mediaRequired is true, navigation after a successful submit waits for the upload outcome.
 */
package id.lanvira.privypassliveness.ui

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.airbnb.lottie.RenderMode
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.LivenessGesture
import id.lanvira.privypassliveness.ui.viewmodel.CaptureCancelledState
import id.lanvira.privypassliveness.ui.viewmodel.CaptureReadyState
import id.lanvira.privypassliveness.ui.viewmodel.CaptureRestartState
import id.lanvira.privypassliveness.ui.viewmodel.CaptureState
import id.lanvira.privypassliveness.ui.viewmodel.SessionError
import id.lanvira.privypassliveness.ui.viewmodel.UploadStartedState
import id.lanvira.privypassliveness.ui.viewmodel.CaptureError
import id.lanvira.privypassliveness.ui.viewmodel.UploadError
import id.lanvira.privypassliveness.ui.viewmodel.UploadState
import id.lanvira.privypassliveness.ui.viewmodel.SubmitState
import id.lanvira.privypassliveness.ui.viewmodel.LivenessSuccess
import id.lanvira.privypassliveness.ui.viewmodel.LoadingState
import id.lanvira.privypassliveness.ui.viewmodel.UploadSuccess
import id.lanvira.privypassliveness.ui.viewmodel.SubmitError
import id.lanvira.privypassliveness.ui.viewmodel.SessionLoadingState
import id.lanvira.privypassliveness.ui.viewmodel.SessionState
import id.lanvira.privypassliveness.ui.viewmodel.TransactionSuccess
import id.lanvira.privypassliveness.ui.viewmodel.UiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.random.Random

/**
 * Serves as a plain (UiState) -> Unit callback and keeps no state of its own beyond the fragment
 * it drives.
 */
internal class AutoCaptureStateObserver(private val fragment: LivenessCameraAutoCaptureFragment) : (UiState) -> Unit {
    override fun invoke(state: UiState) {
        when (state) {
            is CaptureState -> {
                when (state) {
                    CaptureReadyState -> {
                        // The safe calls make this do nothing once the fragment's binding is null.
                        fragment.binding?.livenessLoading?.root?.visibility = View.VISIBLE
                    }

                    CaptureRestartState -> {
                        // Restart the session fetch, dropping any one still running
                        val viewModel = fragment.viewModel.value
                        viewModel.job?.cancel()
                        // The new job is stored on the view model so the next restart can cancel
                        // it, and fetchSession runs on the IO dispatcher.
                        viewModel.job = viewModel.viewModelScope.launch(Dispatchers.IO) {
                            viewModel.fetchSession()
                        }
                    }

                    is CaptureError -> {
                        // Only an explicit true opens the error screen. False or a null value
                        // shows the connection error toast instead.
                        if (fragment.viewModel.value.networkAvailableLiveData.value == true) {
                            fragment.navigateToError(state.code, state.message, state.isNetwork, state.isRestricted)
                        } else {
                            fragment.showConnectionErrorToast()
                        }
                    }

                    CaptureCancelledState -> {
                        // Calls the fragment's onPause directly, so its teardown runs at once on
                        // cancellation rather than waiting for the lifecycle.
                        fragment.onPause()
                    }
                }
            }

            is SessionState -> {
                when (state) {
                    SessionLoadingState -> {
                        fragment.binding?.livenessLoading?.root?.visibility = View.VISIBLE
                    }

                    is TransactionSuccess -> {
                        val pendingResultParts = fragment.pendingResultParts
                        // runBlocking holds this thread until the reset finishes, so the
                        // pending count is cleared before capture begins.
                        runBlocking { CounterReset(pendingResultParts)(this) }
                        // An empty transaction id counts as failure: the else branch opens the
                        // error screen with code 0, an empty message and both flags false.
                        if (state.transaction.id.isNotEmpty()) {
                            // The overlay paint is set to white, and invalidate forces a redraw so
                            // the new colour shows at once.
                            if (fragment.showBackgroundBright) {
                                fragment.binding?.let { binding ->
                                    val faceArea = binding.livenessFaceArea
                                    faceArea.overlayPaint.color =
                                        ContextCompat.getColor(faceArea.context, R.color.white)
                                    faceArea.invalidate()
                                }
                            }
                            // Capture starts only when both the preview surface provider and the
                            // camera controller exist; otherwise nothing starts and no error is
                            // raised here.
                            fragment.binding?.livenessPreview?.surfaceProvider?.let { surfaceProvider ->
                                fragment.cameraController?.let { cameraController ->
                                    // Facing forward first, then one random step (blink when none are configured)
                                    val livenessSteps = state.transaction.steps
                                    val gestures = buildList {
                                        if (livenessSteps.isNotEmpty()) {
                                            addAll(livenessSteps)
                                        } else {
                                            add(LivenessGesture.BLINK_EYE)
                                        }
                                    }
                                    // The gesture list always has exactly two entries, for example
                                    // empty steps give FACING_FORWARD then BLINK_EYE, and three
                                    // configured steps give FACING_FORWARD then one of the three,
                                    // so the other two are not asked for; if the steps contain
                                    // FACING_FORWARD, it can also be picked second.
                                    cameraController.startCapture(
                                        surfaceProvider,
                                        fragment,
                                        listOf(LivenessGesture.FACING_FORWARD, gestures.random(Random)),
                                        state.transaction.colorFlash
                                    )
                                }
                            }
                            fragment.binding?.let { binding ->
                                binding.livenessMain.visibility = View.VISIBLE
                                // The Lottie render mode is set to automatic only when
                                // animateFaceMoves is on; otherwise it is left unchanged.
                                if (fragment.animateFaceMoves) {
                                    binding.livenessAnimation.renderMode = RenderMode.AUTOMATIC
                                }
                            }
                        } else {
                            fragment.navigateToError(0, "", false, false)
                        }
                    }

                    is SessionError -> {
                        // Same rule as for CaptureError: only an explicit true opens the error
                        // screen, and false or null shows the toast.
                        if (fragment.viewModel.value.networkAvailableLiveData.value == true) {
                            fragment.navigateToError(state.code, state.message, state.isNetwork, state.isRestricted)
                        } else {
                            fragment.showConnectionErrorToast()
                        }
                    }
                }
            }

            is SubmitState -> {
                when (state) {
                    is LivenessSuccess -> {
                        val pendingResultParts = fragment.pendingResultParts
                        // Each submit outcome, success or error, decrements the pending count
                        // once, blocking this thread until it is done.
                        runBlocking { CounterDecrement(pendingResultParts)(this) }
                        // The result is sent before any navigation, whatever mediaRequired is.
                        fragment.sendResult()
                        // While mediaRequired is true, navigation waits for UploadError or
                        // UploadSuccess, which only navigate in that case.
                        if (!fragment.viewModel.value.mediaRequired) {
                            // A true liveness result goes through onResultNavigation, and a false
                            // one goes to the result screen.
                            if (state.liveness.result) {
                                fragment.onResultNavigation()
                            } else {
                                fragment.navigateToResult()
                            }
                        }
                    }

                    // Nothing is shown while the submit is in progress.
                    LoadingState -> {
                    }

                    is SubmitError -> {
                        val pendingResultParts = fragment.pendingResultParts
                        runBlocking { CounterDecrement(pendingResultParts)(this) }
                        if (fragment.viewModel.value.networkAvailableLiveData.value == true) {
                            fragment.navigateToError(state.code, state.message, state.isNetwork, state.isRestricted)
                        } else {
                            fragment.showConnectionErrorToast()
                        }
                        // Any recording still active is stopped after the error screen or toast; a
                        // null activeRecording means nothing is recording.
                        fragment.cameraController?.let { it.videoRecorder.activeRecording?.stop() }
                    }
                }
            }

            is UploadState -> {
                when (state) {
                    // Nothing is shown when the upload starts.
                    UploadStartedState -> {
                    }

                    is UploadError -> {
                        // When mediaRequired is true, an upload failure still leads to the result
                        // screen rather than the error screen; otherwise this does not navigate,
                        // since the submit handler already did.
                        if (fragment.viewModel.value.mediaRequired) {
                            fragment.navigateToResult()
                        }
                        fragment.cameraController?.let { it.videoRecorder.activeRecording?.stop() }
                    }

                    is UploadSuccess -> {
                        if (fragment.viewModel.value.mediaRequired) {
                            // Reads the livenessResult stored on the view model rather than
                            // anything on the state; a null result or a false one both go to the
                            // result screen.
                            val result = fragment.viewModel.value.livenessResult
                            if (result?.result == true) {
                                fragment.onResultNavigation()
                            } else {
                                fragment.navigateToResult()
                            }
                        }
                        // The recording is stopped on upload success as well as failure.
                        fragment.cameraController?.let { it.videoRecorder.activeRecording?.stop() }
                    }
                }
            }

            // Preparation's states are the preparation screen's.
            else -> Unit
        }
    }
}
