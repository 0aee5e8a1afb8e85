package id.lanvira.privypassliveness.core.camera

import android.graphics.Bitmap
import android.os.CountDownTimer
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.VideoCapture
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import id.lanvira.privypassliveness.core.faceanalyzer.FaceAnalyzerConfig
import id.lanvira.privypassliveness.core.faceanalyzer.FaceLivenessAnalyzer
import id.lanvira.privypassliveness.core.utils.CameraConfigurator
import id.lanvira.privypassliveness.core.utils.DeviceRangeTable
import id.lanvira.privypassliveness.domain.model.ColorFlash
import id.lanvira.privypassliveness.domain.model.LivenessGesture
import id.lanvira.privypassliveness.domain.model.StepDuration
import id.lanvira.privypassliveness.domain.model.StepMode
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Coordinates the CameraX [Preview], [VideoCapture], and [FaceLivenessAnalyzer]
 * use cases for liveness verification.
 *
 * This controller manages the full capture lifecycle:
 * 1. Binding CameraX use cases to the lifecycle
 * 2. Driving the face liveness analyzer with the current capture step
 * 3. Recording video simultaneously with face analysis
 * 4. Handling step transitions and completion
 */
public class CameraCaptureController(
    private val activity: FragmentActivity,
    public val timeoutMillis: Long,
    public val faceConfig: FaceAnalyzerConfig,
    timerPerStep: Boolean
) {

    /** [ProcessCameraProvider] instance, retrieved in [bindCameraProvider]. */
    private var cameraProvider: ProcessCameraProvider? = null

    /**
     * Single-threaded executor shared by the video recorder and the analyzer.
     */
    public val cameraExecutor: ExecutorService by lazy {
        // One thread serves both the recorder and the analyzer, so their work is queued in turn
        // and never runs in parallel.
        Executors.newSingleThreadExecutor()
    }

    /**
     * The active countdown timer for the current capture step.
     * Created by [VideoRecordingManager] when recording starts and
     * reset after each gesture is detected.
     */
    public var timer: CountDownTimer? = null

    /** Callback interface for communicating capture completion and errors back to the UI. */
    public var callback: CameraCallback? = null

    /** Index of the current capture step (0-based). */
    public var stepIndex: Int = 0

    /** Ordered list of gestures the user must perform, derived from [StepMode]. */
    public var states: List<LivenessGesture> = emptyList()

    /** Microsecond timestamp of the last successful gesture capture, used to calculate step durations. */
    public var lastCaptureTimeMicros: Long = 0L

    /** Timing durations for each completed capture step. */
    public val stateTimings: ArrayList<StepDuration> = arrayListOf()

    /** All frames captured during the session, ordered by capture sequence. */
    public val capturedBitmaps: ArrayList<Bitmap> = arrayListOf()

    /**
     * CameraX Preview use case — displays the live camera feed on the [androidx.camera.view.PreviewView].
     */
    public val preview: Preview = Preview.Builder().apply {
        // If findRange returns null, no target rate is set and CameraX picks its default. The
        // video use case in bindUseCases gets the same range, so preview and recording ask for one
        // rate.
        DeviceRangeTable.findRange()?.let { setTargetFrameRate(it) }
        CameraConfigurator.configure(this)
    }.build()

    /** Handles video recording lifecycle — start, stop, and post-processing. */
    public val videoRecorder: VideoRecordingManager = VideoRecordingManager(activity, cameraExecutor).also {
        // This back-reference lets the recorder's Start and Finalize events reach the timer, the
        // timings and the callback held here.
        it.controller = this
    }

    /** Face detector + analysis pipeline. Configured and ready on construction. */
    public val analyzer: FaceLivenessAnalyzer = FaceLivenessAnalyzer(faceConfig, cameraExecutor, activity)

    /**
     * This block must stay below the analyzer declaration. Kotlin runs initializers in order, so
     * the analyzer must already exist when the listener is attached.
     */
    init {
        // Routes analysis callbacks to drive the step-by-step capture flow
        analyzer.stepHandler = CaptureStepHandler(this, timerPerStep, analyzer)
    }

    /**
     * Default camera selector for the front-facing lens.
     */
    private val cameraSelector: CameraSelector = CameraSelector.Builder()
        .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
        .build()

    /**
     * Starts the full capture flow: applies flash config, resets state,
     * and binds CameraX use cases to the lifecycle.
     *
     * @param flash Optional flash sequence (colors + delay) for the analyzer.
     *              Pass null to clear it.
     */
    public fun startCapture(
            previewSurface: Preview.SurfaceProvider,
            lifecycleOwner: LifecycleOwner,
            livenessFaceStates: List<LivenessGesture>,
            flash: ColorFlash?
    ) {
        // Apply color frames from the flash config to the analyzer
        analyzer.flashState.flashColors = flash?.colors?.filterIsInstance<String>() ?: emptyList()
        // A null flash gives an empty color list and zero delay, so values from an earlier session
        // never carry over.
        analyzer.flashState.intervalMillis = flash?.delay ?: 0F

        // Determine which gestures to track based on the configured StepMode
        when (faceConfig.singleShotMode) {
            // The caller's list is used unchanged, so its order is the order in which the user
            // must perform the gestures.
            StepMode.None -> states = livenessFaceStates
            StepMode.TwoStep -> states = listOf(LivenessGesture.FACING_FORWARD, LivenessGesture.HOLD_STILL)
            StepMode.OneStep -> states = listOf(LivenessGesture.FACING_FORWARD)
        }

        // State is reset before binding, so a repeated startCapture begins at step 0 with no
        // frames or timings from the previous run.
        stepIndex = 0
        capturedBitmaps.clear()
        stateTimings.clear()
        lastCaptureTimeMicros = 0L

        // Binding starts on the UI thread. The provider listener below also delivers bindUseCases
        // on the main executor.
        activity.runOnUiThread {
            bindCameraProvider(lifecycleOwner, previewSurface)
        }
    }

    /**
     * Retrieves the [ProcessCameraProvider] and triggers use case binding.
     */
    private fun bindCameraProvider(
            lifecycleOwner: LifecycleOwner,
            previewSurface: Preview.SurfaceProvider
    ) {
        val providerFuture = ProcessCameraProvider.getInstance(activity)
        // The provider is taken once the future is done, so the UI thread never waits for it.
        providerFuture.addListener({
            bindUseCases(lifecycleOwner, previewSurface) { providerFuture.get() }
        }, ContextCompat.getMainExecutor(activity))
    }

    /**
     * Binds all three CameraX use cases (Preview, VideoCapture, ImageAnalysis)
     * to the lifecycle in a single [bindToLifecycle] call, using the analyzer's
     * [FaceLivenessAnalyzer.imageAnalysis].
     */
    private fun bindUseCases(
            lifecycleOwner: LifecycleOwner,
            previewSurface: Preview.SurfaceProvider,
            provider: () -> ProcessCameraProvider
    ) {
        try {
            cameraProvider = provider()
            // Earlier bindings are cleared first, so a repeated start never adds the same use cases
            // to the lifecycle twice.
            cameraProvider?.unbindAll()
            cameraProvider?.let { provider ->
                preview.setSurfaceProvider(previewSurface)

                // A fresh Recorder and VideoCapture are built on every bind. The manager's
                // reference is replaced so startRecording targets the one bound now.
                val videoBuilder = VideoCapture.Builder(videoRecorder.recorderBuilder.build())
                DeviceRangeTable.findRange()?.let { videoBuilder.setTargetFrameRate(it) }
                CameraConfigurator.configure(videoBuilder)
                val videoCapture = videoBuilder.build()
                videoRecorder.videoCapture = videoCapture
                // All three use cases are bound in one call so CameraX checks them as a set. An
                // unsupported combination throws and is handled by the catch below.
                provider.bindToLifecycle(
                        lifecycleOwner,
                        cameraSelector,
                        preview,
                        videoCapture,
                        analyzer.imageAnalysis
                )
            }
            callback?.onCameraReady()
        } catch (exception: Exception) {
            // A camera that can't be had or bound ends on the error screen.
            callback?.navigateToError(0, "", false, false)
        }
    }

    /**
     * @param manual when `true`, the finalized recording is discarded instead of
     *               processed. The flag is consumed in [VideoRecordingManager.accept].
     */
    public fun stopCapture(manual: Boolean) {
        // The timer is cancelled first so its timeout cannot fire while the recording is being
        // torn down.
        timer?.cancel()
        timer = null
        // This must be set before stop(). Finalize arrives later and reads the flag to decide
        // whether the file is discarded.
        videoRecorder.stopRequested = manual
        videoRecorder.activeRecording?.stop()
        videoRecorder.activeRecording = null
        analyzer.apply {
            analyzing = false
            orientationWatcher.stopListening()
        }

        // Unbinding is posted to the UI thread, the same thread on which binding happens.
        activity.runOnUiThread { unbindCamera() }
    }

    /** Detaches all use cases from the lifecycle. */
    private fun unbindCamera() {
        cameraProvider?.unbindAll()
    }

}
