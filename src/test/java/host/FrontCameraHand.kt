/*
 * Plays a user in front of a liveness capture screen. The constructor sets the analyzer's face
 * area and preview size, starts recording to a temp file, and sends one upright accelerometer
 * reading. show then feeds grey frames carrying named faces to FrontCamera. finishRecording
 * registers the video's metadata and track with Robolectric's media shadows before handing
 * FrontCamera the recorded bytes. play chains these steps. holdDevice has to run before the screen
 * opens so an accelerometer exists to receive the reading.
 */
package host

import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Size
import camerafeed.FrontCamera
import id.lanvira.privypassliveness.core.camera.CameraCaptureController
import id.lanvira.privypassliveness.core.camera.CaptureScreen.Companion.face
import id.lanvira.privypassliveness.core.camera.CaptureScreen.Companion.grey
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * The user's part in front of a capture screen's camera (FrontCamera on the screen's CameraCaptureController): the
 * recording starts with the device held upright, over the face guide of a 480x640 preview.
 */
class FrontCameraHand(private val screen: Activity, camera: CameraCaptureController) {
    val feed = FrontCamera(camera.analyzer, camera.videoRecorder)
    private val video = File.createTempFile("capture", ".mp4")

    init {
        // The face area lies inside the 480x640 preview, from 40 to 440 across and from 80 to 560
        // down.
        camera.analyzer.faceArea = RectF(40f, 80f, 440f, 560f)
        camera.analyzer.previewSize = Size(480, 640)
        feed.startRecording(video)
        val sensors = screen.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Gravity lies entirely along y, so the reading is of a device held upright.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            floatArrayOf(0f, SensorManager.GRAVITY_EARTH, 0f)).build())
    }

    /** The faces named are shown in turn, the first held 2 s (as the first step asks). */
    fun show(names: List<String>) {
        // The first face is shown once, and the 2.1 s sleep covers the 2 s hold. listOfNotNull
        // lets an unknown first name show no face here, and the loop then reports it.
        feed.frame(grey, listOfNotNull(faces[names.first()]))
        Thread.sleep(2100)
        for (name in names) {
            feed.frame(grey, listOf(faces[name] ?: error("no face named $name: ${faces.keys}")))
            // Runs queued main-looper work after each frame so the screen reacts before the next
            // face.
            ShadowLooper.idleMainLooper()
        }
    }

    /** The recording ends as a 3 s 720x1280 video. */
    fun finish() = finishRecording(screen, feed, video)

    companion object {
        /** [feed]'s recording into [video] ends as a 3 s 720x1280 video, as the device's media framework reads it. */
        fun finishRecording(context: Context, feed: FrontCamera, video: File) {
            // The metadata and the track are both registered under this one data source, so both
            // apply when the file is read.
            val source = DataSource.toDataSource(context, Uri.fromFile(video))
            mapOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "720", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "1280",
                MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "270", MediaMetadataRetriever.METADATA_KEY_BITRATE to "4000000",
                MediaMetadataRetriever.METADATA_KEY_DURATION to "3000").forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(source, key, value) }
            ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 720, 1280).apply {
                // 3,000,000 µs, the same 3 s as the 3000 ms duration in the metadata.
                setLong(MediaFormat.KEY_DURATION, 3_000_000)
            }, ByteArray(4096) { it.toByte() })
            feed.finishRecording(ByteArray(4096) { it.toByte() })
        }

        /** The faces shown by name: looking at the camera, turned to its right or left, smiling, eyes closed, head down, mouth open. */
        val faces = mapOf("straight" to face(), "right" to face(yaw = -30f), "left" to face(yaw = 30f), "smile" to face(smile = 0.95f),
            "eyes-closed" to face(eyesOpen = 0.1f), "head-down" to face(pitch = -12f), "mouth-open" to face(mouthGap = 40f))

        /** The device's accelerometer, there before [screen] opens. */
        fun holdDevice(screen: Activity) {
            val sensors = screen.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            // Adds the sensor only if none exists, so calling this twice adds no second one.
            if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        }

        /** A whole capture: the recording, the faces named, and the recording's end once they made every step. */
        fun play(screen: Activity, camera: CameraCaptureController, names: List<String>) = FrontCameraHand(screen, camera).run {
            show(names)
            // While the analyzer is still analyzing, the recording is left open and finish isn't
            // called.
            if (!camera.analyzer.analyzing) finish()
        }
    }
}
