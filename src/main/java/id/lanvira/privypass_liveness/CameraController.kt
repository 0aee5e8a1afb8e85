/*
 * Turns the capture controller's callbacks into optional lambdas for the screen, moving each onto
 * the UI thread. startCamera maps the screen's steps to gestures and starts capture, and a session
 * timeout stops capture the same way stopCamera does. Faces from onLivenessCompleted are held
 * until onVideoCompressed arrives, so onCaptured fires with both together.
 */
package id.lanvira.privypass_liveness

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Size
import androidx.camera.view.PreviewView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import id.lanvira.privypassliveness.core.camera.CameraCallback
import id.lanvira.privypassliveness.core.camera.CameraCaptureController
import id.lanvira.privypassliveness.core.faceanalyzer.FaceAnalyzerConfig
import id.lanvira.privypassliveness.domain.model.BasicSetup
import id.lanvira.privypassliveness.domain.model.FaceIssue
import id.lanvira.privypassliveness.domain.model.LivenessGesture
import id.lanvira.privypassliveness.domain.model.StepDuration
import java.util.concurrent.ExecutorService

/**
 * The capture screen's camera: the SDK's CameraCaptureController (preview, face analysis, recording)
 * run through the screen's steps with the default session setup. Once every step passed and the
 * recording is compressed, [onCaptured] gets the captured faces and the video's path. While it runs,
 * [onStep] gets the index of the step the user is asked for, and [onCountdown] the percent of time left.
 */
internal class CameraController(
    private val activity: FragmentActivity,
    private val owner: LifecycleOwner,
    private val viewFinder: PreviewView,
    private val steps: ArrayList<LivenessStep.StepType>,
) : CameraCallback {
    private val setup = BasicSetup.DEFAULT
    /**
     * The setup's times are in seconds and the controller takes milliseconds, so 2 seconds becomes
     * 2000. Setting callback here routes the controller's events back to this object before
     * anything starts.
     */
    val capture = CameraCaptureController(activity, (setup.sessionSeconds * 1000).toLong(), FaceAnalyzerConfig(
        (setup.firstFaceCaptureSeconds * 1000).toLong(), (setup.singleShotCaptureSeconds * 1000).toLong(), setup.maxLight,
        setup.maxDark, setup.tooFar, setup.tooClose, setup.firstFaceValidation, setup.secondFaceValidation,
        setup.singleShotMode, setup.gestureThreshold, setup.bypassGestureCapture), setup.isSessionPerStep).also { it.callback = this }
    val cameraExecutor: ExecutorService get() = capture.cameraExecutor
    /**
     * Delegates to the controller's timer, so reads and writes go straight through to it.
     */
    var countDownTimer by capture::timer
    var onCaptured: ((List<Bitmap>, String) -> Unit)? = null
    var onStep: ((Int) -> Unit)? = null
    var onCountdown: ((Int) -> Unit)? = null
    var onError: (() -> Unit)? = null
    private var faces: List<Bitmap> = emptyList()

    fun startCamera() {
        // The face guide is the preview's centre, as the screen shows it.
        viewFinder.post {
            capture.analyzer.previewSize = Size(viewFinder.width, viewFinder.height)
            // Each side is inset by 10%: a 1000×2000 preview gives a face area from (100, 200) to
            // (900, 1800).
            capture.analyzer.faceArea = RectF(viewFinder.width * 0.1f, viewFinder.height * 0.1f, viewFinder.width * 0.9f, viewFinder.height * 0.9f)
        }
        // The when is exhaustive over StepType, so a new step type won't compile until it is
        // mapped here.
        capture.startCapture(viewFinder.surfaceProvider, owner, steps.map {
            when (it) {
                LivenessStep.StepType.FACE_STRIGHT -> LivenessGesture.FACING_FORWARD
                LivenessStep.StepType.RIGHT -> LivenessGesture.TURN_RIGHT
                LivenessStep.StepType.LEFT -> LivenessGesture.TURN_LEFT
                LivenessStep.StepType.SMILE -> LivenessGesture.SMILE
            }
        }, null)
    }

    fun stopCamera() = capture.stopCapture(true)

    override fun onCameraReady() = capture.videoRecorder.startRecording()

    /**
     * Only a copy is stored here. The faces reach onCaptured together with the video path, so they
     * wait on compression.
     */
    override fun onLivenessCompleted(faces: ArrayList<Bitmap>, stepDurations: ArrayList<StepDuration>) {
        this.faces = faces.toList()
    }

    override fun onVideoCompressed(videoPath: String) = activity.runOnUiThread { onCaptured?.invoke(faces, videoPath) }

    override fun onFaceIssue(faceIssue: FaceIssue?) {}
    /**
     * stepIndex is read on the callback's thread, before the hop, so the index sent is the one
     * current when progress was reported. The gesture, progress and flash colour are not passed
     * on.
     */
    override fun onGestureProgress(gesture: LivenessGesture, progress: Int?, flashColor: String?) =
        capture.stepIndex.let { step -> activity.runOnUiThread { onStep?.invoke(step) } }
    override fun onCountdownTick(progress: Int, secondsLeft: Int) = activity.runOnUiThread { onCountdown?.invoke(progress) }
    override fun onSessionTimeout() = stopCamera()
    override fun updateCurrentStep(step: id.lanvira.privypassliveness.domain.model.LivenessStep) {}
    /**
     * The code, message and flags are dropped, so the screen learns only that an error happened.
     */
    override fun navigateToError(code: Int, message: String, isNetworkError: Boolean, isRestricted: Boolean) = activity.runOnUiThread { onError?.invoke() }
}
