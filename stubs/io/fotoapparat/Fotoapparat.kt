// Stand-in for Fotoapparat's camera controller (io.fotoapparat:fotoapparat is not served; the camera is
// a device). It keeps the lens and flash asked for and takes a picture of what its preview view shows.
package io.fotoapparat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.FlashSelector
import io.fotoapparat.selector.LensSelector
import io.fotoapparat.view.CameraView

class Fotoapparat(private val context: Context, private val view: CameraView, lensPosition: LensSelector) {
    var lens: LensSelector = lensPosition
        private set
    var flash: FlashSelector? = null
        private set
    var isStarted = false
        private set

    fun start() {
        isStarted = true
    }

    fun stop() {
        isStarted = false
    }

    /**
     * The configuration is ignored here, but Fotoapparat applies it to the new lens.
     */
    fun switchLens(lensPosition: LensSelector, cameraConfiguration: CameraConfiguration) {
        lens = lensPosition
    }

    fun updateConfiguration(configuration: UpdateConfiguration) {
        // A null flash mode clears the flash here, but Fotoapparat keeps the current one.
        flash = configuration.flashMode
    }

    fun takePicture(): PhotoResult {
        val width = if (view.width > 0) view.width else 640
        val height = if (view.height > 0) view.height else 480
        val frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(frame))
        return PhotoResult(frame)
    }
}
