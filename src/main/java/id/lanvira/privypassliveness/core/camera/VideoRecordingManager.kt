package id.lanvira.privypassliveness.core.camera

import android.app.Activity
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import id.lanvira.privypassliveness.core.videocompressor.VideoFileHelper
import id.lanvira.privypassliveness.core.videocompressor.processLivenessVideoCoroutine
import id.lanvira.privypassliveness.domain.model.LivenessGesture
import id.lanvira.privypassliveness.domain.model.LivenessStep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

/**
 * Manages video recording for a capture session.
 *
 * Once a recording finalizes successfully, the raw file is passed to
 * [processLivenessVideoCoroutine] for compression.
 *
 * @property activity The hosting activity, used as context for the output
 *                    directory and the recording.
 * @property cameraExecutor Shared single-thread executor for all camera work.
 */
public class VideoRecordingManager(
        private val activity: Activity,
        cameraExecutor: ExecutorService
) : Consumer<VideoRecordEvent> {

    /** CameraX [VideoCapture] use case, created in [CameraCaptureController.bindUseCases]. */
    public var videoCapture: VideoCapture<Recorder>? = null

    /**
     * Configured [Recorder.Builder]; a new recorder is built from it each
     * time the use cases are bound.
     */
    public val recorderBuilder: Recorder.Builder = Recorder.Builder()
        .setExecutor(cameraExecutor)
        .setQualitySelector(
            QualitySelector.from(
                Quality.HD,
                FallbackStrategy.lowerQualityOrHigherThan(Quality.HD)
            )
        )

    /** Wall-clock timestamp (ms) when the current recording started. 0 when idle. */
    public var recordingStartTime: Long = 0L

    /**
     * When `true`, the finalized recording is discarded in [accept]
     * instead of being processed.
     */
    public var stopRequested: Boolean = false

    /** [Recording] handle for controlling the active session, or null for idle. */
    public var activeRecording: Recording? = null

    /**
     * [CameraCaptureController] reference for timer management and callback delivery.
     * Set during initialization via the controller's constructor.
     */
    public var controller: CameraCaptureController? = null

    /**
     * Ensures the liveness output directory exists and deletes the files in it.
     */
    private fun clearOutputDir() {
        // This is the same directory startRecording writes into. Only its direct children are
        // deleted, including the .nomedia marker.
        val livenessDir = File(activity.applicationInfo.dataDir + File.separator + "liveness")
        if (!livenessDir.exists()) livenessDir.mkdirs()
        livenessDir.listFiles()?.forEach {
            it.delete()
        }
    }

    /**
     * Handles [VideoRecordEvent] callbacks from CameraX's [Recorder].
     *
     * **Start:** Records the start time and initializes gesture timing. Unless
     * recording is started by the first gesture, also starts the timeout timer
     * and resets the face analyzer state to begin searching for the first gesture.
     *
     * **Finalize:** Verifies the output file exists. If no stop was requested
     * and no error occurred, delivers the captured bitmaps to the callback,
     * then launches [processLivenessVideoCoroutine] for compression.
     * Otherwise, discards the partial recording.
     */
    override fun accept(event: VideoRecordEvent) {
        when (event) {
            is VideoRecordEvent.Start -> {
                // CaptureStepHandler accepts second-step gestures only once more than 1000 ms have
                // passed since this moment.
                recordingStartTime = System.currentTimeMillis()
                controller?.let { controller ->
                    controller.lastCaptureTimeMicros = TimeUnit.NANOSECONDS.toMicros(System.nanoTime())

                    // With bypassGestureCapture, the first gesture started this recording, so the
                    // timer and analyzer reset are skipped here.
                    if (!controller.faceConfig.bypassGestureCapture.useBypass) {
                        // The timeout countdown starts at the same moment as the recording.
                        controller.timer = CaptureCountdownTimer(controller, controller.timeoutMillis).start()
                        controller.callback?.updateCurrentStep(LivenessStep.START_DETECTION)
                        controller.analyzer.apply {
                            reset()
                            currentStep = controller.stepIndex + 1
                            // An empty states list falls back to NONE instead of throwing.
                            expectedGesture = controller.states.firstOrNull() ?: LivenessGesture.NONE
                        }
                    }
                }
            }

            is VideoRecordEvent.Finalize -> {
                // Zero marks the recorder as idle for the second-step check in CaptureStepHandler.
                recordingStartTime = 0L
                val fileExists = try {
                    // Any exception while resolving the path counts as a missing file.
                    File(event.outputResults.outputUri.path.orEmpty()).exists()
                } catch (exception: Exception) {
                    false
                }

                // The file is discarded on a recorder error, on a manual stop, or when no file
                // exists, and none of the results are delivered.
                if (event.hasError() || stopRequested || !fileExists) {
                    clearOutputDir()
                } else {
                    controller?.let {
                        // The timer is cancelled before results are delivered, so its timeout
                        // cannot fire after completion.
                        it.timer?.cancel()
                        it.timer = null

                        // The controller's own list objects are passed. A later startCapture
                        // clears those same lists.
                        it.callback?.onLivenessCompleted(it.capturedBitmaps, it.stateTimings)
                    }

                    val uri = event.outputResults.outputUri
                    val title = "${System.currentTimeMillis()}"
                    val timeStamp =
                        SimpleDateFormat(title, Locale.getDefault()).format(System.currentTimeMillis())

                    val videoOutput = CaptureOutput(this, uri)

                    // Compression runs on the IO dispatcher, off the main thread that delivers
                    // this event.
                    VideoFileHelper.launch(Dispatchers.IO) {
                        processLivenessVideoCoroutine(
                            activity,
                            timeStamp,
                            uri,
                            videoOutput
                        )
                    }
                }
            }
        }
    }

    /**
     * Starts a new CameraX recording to a temporary file within the
     * `liveness` directory under [ApplicationInfo.dataDir]. Called by
     * [CaptureStepHandler] on the first gesture when recording is
     * started by the first gesture.
     */
    public fun startRecording() {
        // Only one recording is active at a time. Any earlier recording is stopped before the
        // directory is cleared.
        activeRecording?.stop()
        activeRecording = null
        stopRequested = false
        clearOutputDir()
        val livenessDir = File(
            activity.applicationInfo.dataDir +
                    File.separator +
                    "liveness"
        )
        if (!livenessDir.exists()) livenessDir.mkdirs()
        val nomediaFile = File(livenessDir.absolutePath + File.separator + ".nomedia")
        // The .nomedia marker keeps Android media scanners from indexing videos in this directory.
        // It is recreated here because clearOutputDir deletes it.
        if (!nomediaFile.exists()) nomediaFile.createNewFile()
        val title = "${System.currentTimeMillis()}"
        val timeStamp =
            SimpleDateFormat(title, Locale.getDefault()).format(System.currentTimeMillis())
        // createTempFile guarantees a unique file name within the directory.
        val livenessVideo = File.createTempFile(timeStamp, null, livenessDir)
        val livenessVideoOutput = FileOutputOptions.Builder(livenessVideo).build()
        // If videoCapture is null or its output is not a Recorder, activeRecording stays null and
        // nothing is recorded. Events reach accept on the main executor.
        activeRecording =
            (videoCapture?.output as? Recorder)?.prepareRecording(
                activity,
                livenessVideoOutput
            )?.start(ContextCompat.getMainExecutor(activity), this)
    }
}
