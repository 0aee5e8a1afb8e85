// Stand-in for Fotoapparat's photo result (Fotoapparat is not served): the taken frame, handed over
// on the main thread later, as the camera answers asynchronously.
package io.fotoapparat.result

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

/**
 * No rotationDegrees, unlike Fotoapparat's BitmapPhoto.
 */
class BitmapPhoto(val bitmap: Bitmap)

class PhotoResult(private val frame: Bitmap) {
    fun toBitmap(transformer: (Bitmap) -> Bitmap): PendingResult<BitmapPhoto?> =
        PendingResult { BitmapPhoto(transformer(frame)) }
}

class PendingResult<T>(private val producer: () -> T) {
    fun whenAvailable(callback: (T) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(producer()) }
    }
}
