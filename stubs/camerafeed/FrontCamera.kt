// Stand-in for the front camera where CameraX can't run (Robolectric has no camera HAL, and CameraX's
// camera2 back end is not in the build): it plays the camera's part towards the capture code, feeding
// frames (a picture and the faces in it, which the ML Kit stand-in then reports) to an image analyzer,
// and a recording's Start and Finalize events, with the file recorded, to the recording's listener.
package camerafeed

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import android.net.Uri
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.video.AudioStats
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.OutputOptions
import androidx.camera.video.OutputResults
import androidx.camera.video.RecordingStats
import androidx.camera.video.VideoRecordEvent
import androidx.core.util.Consumer
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import java.io.File

class FrontCamera(private val analyzer: ImageAnalysis.Analyzer, private val recording: Consumer<VideoRecordEvent>) {
    private var output: File? = null
    private var startedAt = 0L

    /** One frame showing [picture] with [faces] in it, turned [rotation] degrees from upright. */
    fun frame(picture: Bitmap, faces: List<Face>, rotation: Int = 0) = analyzer.analyze(Frame(picture, rotation, faces))

    /** The recording starts, into [file]. */
    fun startRecording(file: File) {
        output = file
        startedAt = System.nanoTime()
        recording.accept(event("start", OutputOptions::class.java to options(), RecordingStats::class.java to stats()))
    }

    /** The recording ends: [content] is what was recorded ([error] as Finalize's error code). */
    fun finishRecording(content: ByteArray, error: Int = VideoRecordEvent.Finalize.ERROR_NONE) {
        val file = output!!.apply { writeBytes(content) }
        val results = OutputResults::class.java.getDeclaredMethod("of", Uri::class.java).apply { isAccessible = true }.invoke(null, Uri.fromFile(file))
        recording.accept(
            if (error == VideoRecordEvent.Finalize.ERROR_NONE) {
                event("finalize", OutputOptions::class.java to options(), RecordingStats::class.java to stats(), OutputResults::class.java to results)
            } else {
                event("finalizeWithError", OutputOptions::class.java to options(), RecordingStats::class.java to stats(),
                    OutputResults::class.java to results, Int::class.java to error, Throwable::class.java to RuntimeException("recording failed"))
            }
        )
    }

    private fun options() = FileOutputOptions.Builder(output!!).build()

    private fun stats(): RecordingStats {
        val audio = AudioStats::class.java.getDeclaredMethod("of", Int::class.java, Throwable::class.java, Double::class.java, Long::class.java)
            .apply { isAccessible = true }.invoke(null, AudioStats.AUDIO_STATE_DISABLED, null, AudioStats.AUDIO_AMPLITUDE_NONE, 0L)
        return RecordingStats::class.java.getDeclaredMethod("of", Long::class.java, Long::class.java, AudioStats::class.java)
            .apply { isAccessible = true }.invoke(null, System.nanoTime() - startedAt, output!!.length(), audio) as RecordingStats
    }

    // CameraX makes its events only inside its own package.
    private fun event(name: String, vararg args: Pair<Class<*>, Any?>): VideoRecordEvent =
        VideoRecordEvent::class.java.getDeclaredMethod(name, *args.map { it.first }.toTypedArray())
            .apply { isAccessible = true }.invoke(null, *args.map { it.second }.toTypedArray()) as VideoRecordEvent

    /** A camera frame: the sensor's picture (stored unrotated), its rotation and the image ML Kit is given. */
    private class Frame(picture: Bitmap, private val rotation: Int, faces: List<Face>) : ImageProxy {
        private val sensorPicture = Bitmap.createBitmap(picture, 0, 0, picture.width, picture.height, Matrix().apply { postRotate(-rotation.toFloat()) }, false)
        private val media = FrameImage(sensorPicture.width, sensorPicture.height).also { FaceDetection.carry(it, faces) }
        private var crop = Rect(0, 0, sensorPicture.width, sensorPicture.height)
        override fun close() = media.close()
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) {
            crop = rect ?: Rect(0, 0, width, height)
        }
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = sensorPicture.height
        override fun getWidth() = sensorPicture.width
        /**
         * Gives no planes, unlike a YUV_420_888 ImageProxy from CameraX, which has three (Y, U and
         * V), so code that reads pixel data from the planes gets nothing here.
         */
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
        override fun getImage(): Image = media
        override fun toBitmap(): Bitmap = sensorPicture
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            // Takes a new System.nanoTime reading on every call, whereas CameraX gives each frame
            // one fixed capture timestamp.
            override fun getTimestamp() = System.nanoTime()
            override fun getRotationDegrees() = rotation
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
    }

    private class FrameImage(private val w: Int, private val h: Int) : Image() {
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = w
        override fun getHeight() = h
        override fun getTimestamp() = 0L
        /**
         * Has no planes either, unlike an android.media.Image in YUV_420_888, which has three.
         */
        override fun getPlanes(): Array<Image.Plane> = emptyArray()
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        /**
         * Closing does nothing, so the image stays readable afterwards, unlike an Android Image,
         * whose accessors throw IllegalStateException once it is closed.
         */
        override fun close() {}
    }
}
