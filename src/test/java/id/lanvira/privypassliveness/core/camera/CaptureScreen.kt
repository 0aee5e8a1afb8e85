/*
 * Test harness that builds a real CameraCaptureController over a Robolectric FragmentActivity,
 * acts as its CameraCallback, and records each callback in public lists for assertions. Frames
 * reach the controller's analyzer through a FrontCamera feed that shares the controller's video
 * recorder. Call start before show, so that a recording is running and an upright gravity reading
 * has been sent. After every frame the main looper is idled, so callbacks posted there have
 * arrived before a test looks at the lists. The companion object holds the analyzer config and
 * builders for bitmaps, ML Kit faces, and the frame sequence that makes each gesture.
 */
package id.lanvira.privypassliveness.core.camera

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size
import androidx.fragment.app.FragmentActivity
import camerafeed.FrontCamera
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceContour
import id.lanvira.privypassliveness.core.faceanalyzer.FaceAnalyzerConfig
import id.lanvira.privypassliveness.core.faceanalyzer.FaceMeasure
import id.lanvira.privypassliveness.domain.model.BypassGestureCapture
import id.lanvira.privypassliveness.domain.model.FaceIssue
import id.lanvira.privypassliveness.domain.model.FaceValidation
import id.lanvira.privypassliveness.domain.model.GestureThreshold
import id.lanvira.privypassliveness.domain.model.LivenessGesture
import id.lanvira.privypassliveness.domain.model.LivenessStep
import id.lanvira.privypassliveness.domain.model.StepDuration
import id.lanvira.privypassliveness.domain.model.StepMode
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import java.io.File
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** The camera screen's side of a capture, as the capture code tells it; and a capture set up the way the screen sets it up. */
class CaptureScreen(timeoutMillis: Long = 10_000, perStepTimer: Boolean = false) : CameraCallback {
    /**
     * Every issue reported, in order, with nulls kept, so a test can compare the exact sequence of
     * reports.
     */
    val issues = mutableListOf<FaceIssue?>()
    val gestures = mutableListOf<LivenessGesture>()
    val steps = mutableListOf<LivenessStep>()
    /**
     * Seconds left from each countdown tick, with the first tick first.
     */
    val ticks = mutableListOf<Int>()
    var timedOut = false
    var faces: List<Bitmap>? = null
    var durations: List<StepDuration>? = null
    /**
     * Volatile because tests read this field in a sleep loop while compression finishes, so the
     * value may be written from another thread.
     */
    @Volatile var videoPath: String? = null
    /**
     * Only the code of each navigateToError call is kept; the message and the network and
     * restricted flags are dropped.
     */
    val errors = mutableListOf<Int>()

    /**
     * setup() drives the activity to resumed, so it can host the controller and hand out system
     * services such as the sensor manager.
     */
    val activity: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Robolectric may have no accelerometer; one is added when it is missing, so holdDevice always
     * has a sensor to send gravity from.
     */
    private val sensors = (activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager).also {
        if (it.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) shadowOf(it).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
    }
    val controller = CameraCaptureController(activity, timeoutMillis, config, perStepTimer).also {
        it.callback = this
        // The face guide, as the screen lays it out over a 480x640 preview.
        it.analyzer.faceArea = RectF(40f, 80f, 440f, 560f)
        it.analyzer.previewSize = Size(480, 640)
        // These FaceMeasure counters and last results live in a shared object and are not per
        // controller, so each new screen resets them; otherwise one test's frames would count
        // toward the next test's light checks.
        FaceMeasure.darkCheckCounter = 0
        FaceMeasure.brightCheckCounter = 0
        FaceMeasure.lastTooDark = false
        FaceMeasure.lastTooBright = false
    }
    /**
     * The feed gets the controller's own analyzer and recorder, so frames and the recording reach
     * the objects the controller watches.
     */
    val camera = FrontCamera(controller.analyzer, controller.videoRecorder)
    /**
     * The recording's file; CaptureSessionTest expects it to be deleted once compression has
     * produced its output.
     */
    val recording: File = File.createTempFile("capture", ".mp4")

    /** The recording starts, with the device held upright. */
    fun start(vararg steps: LivenessGesture) {
        // As startCapture sets them (its CameraX binding can't run here).
        controller.states = steps.toList()
        // The recording is running before the first gravity reading and the first frame, which
        // matches the order the controller sees on a device.
        camera.startRecording(recording)
        holdDevice(upright = true)
    }

    fun holdDevice(upright: Boolean) {
        // Upright puts all of gravity on the y axis. The tilted reading splits it between y and z,
        // about 45 degrees: 6.9² + 6.9² ≈ 95.2, and √95.2 ≈ 9.76, close to 9.81.
        val gravity = if (upright) floatArrayOf(0f, SensorManager.GRAVITY_EARTH, 0f) else floatArrayOf(0f, 6.9f, 6.9f)
        shadowOf(sensors).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), gravity).build()
        )
    }

    /** A frame of [picture] with [faces] in view, and what the screen is told of it. */
    fun show(vararg faces: Face, picture: Bitmap = grey) {
        // The frame is handed to the analyzer, then the main looper is idled so anything it posted
        // to the callback has run before show returns.
        camera.frame(picture, faces.toList())
        shadowOf(Looper.getMainLooper()).idle()
    }

    override fun onCameraReady() {}
    override fun onFaceIssue(faceIssue: FaceIssue?) { issues += faceIssue }
    /**
     * Only the gesture is recorded; progress and flash colour are ignored, so gestures.first() is
     * the first instruction shown.
     */
    override fun onGestureProgress(gesture: LivenessGesture, progress: Int?, flashColor: String?) { gestures += gesture }
    override fun onCountdownTick(progress: Int, secondsLeft: Int) { ticks += secondsLeft }
    override fun onSessionTimeout() { timedOut = true }
    override fun onLivenessCompleted(faces: ArrayList<Bitmap>, stepDurations: ArrayList<StepDuration>) {
        this.faces = faces.toList()
        durations = stepDurations.toList()
    }
    override fun onVideoCompressed(videoPath: String) { this.videoPath = videoPath }
    override fun updateCurrentStep(step: LivenessStep) { steps += step }
    override fun navigateToError(code: Int, message: String, isNetworkError: Boolean, isRestricted: Boolean) { errors += code }

    companion object {
        /**
         * The base config uses StepMode.None; the one-step test copies it with singleShotMode
         * changed.
         */
        val config = FaceAnalyzerConfig(0, 0, 90f, 30f, 10f, 80f, FaceValidation.DEFAULT, FaceValidation.DEFAULT,
            StepMode.None, GestureThreshold.DEFAULT, BypassGestureCapture.DEFAULT)

        /**
         * Bitmaps are the preview's 480x640 size, so face boxes and pixel reads share one
         * coordinate space.
         */
        fun picture(color: Int): Bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        /**
         * The default picture for every frame a test does not colour itself.
         */
        val grey = picture(Color.rgb(128, 128, 128))

        /** The frames that make each gesture, after a frame looking at the camera. */
        val gestures by lazy {
            // A LinkedHashMap keeps insertion order, which CaptureSessionTest relies on when it
            // starts steps in key order and expects the step index to rise by one per entry.
            // face() defaults to a box centred on the guide's centre (240, 320), eyes 0.9 open,
            // smile 0.1, head straight, and lips as nine points from x 200 to 280 with a 5 px gap.
            // Blink goes open, closed, open; a nod puts pitch -12 between neutral frames twice;
            // the mouth opens with a 40 px gap.
            linkedMapOf(
                LivenessGesture.BLINK_EYE to listOf(face(eyesOpen = 0.9f), face(eyesOpen = 0.1f), face(eyesOpen = 0.9f)),
                LivenessGesture.SMILE to listOf(face(smile = 0.95f)),
                LivenessGesture.TURN_LEFT to listOf(face(yaw = 50f)),
                LivenessGesture.TURN_RIGHT to listOf(face(yaw = -50f)),
                LivenessGesture.NOD_TWICE to listOf(face(), face(pitch = -12f), face(), face(pitch = -12f), face()),
                LivenessGesture.OPEN_MOUTH to listOf(face(mouthGap = 40f)),
            )
        }

        /** A face inside the guide, half its size, looking at the camera; [mouthGap] px between the lips. */
        fun face(
            box: Rect = Rect(120, 120, 360, 520), pitch: Float = 0f, yaw: Float = 0f, eyesOpen: Float = 0.9f,
            smile: Float = 0.1f, mouthGap: Float = 5f,
        ) = Face(box, pitch, yaw, 0f, eyesOpen, eyesOpen, smile, listOf(
            FaceContour(FaceContour.UPPER_LIP_BOTTOM, List(9) { PointF(200f + 10 * it, 420f) }),
            FaceContour(FaceContour.LOWER_LIP_TOP, List(9) { PointF(200f + 10 * it, 420f + mouthGap) }),
        ))
    }
}
