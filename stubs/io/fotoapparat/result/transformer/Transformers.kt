// Stand-in for Fotoapparat's result transformers (Fotoapparat is not served).
package io.fotoapparat.result.transformer

import android.graphics.Bitmap

fun scaled(scaleFactor: Float): (Bitmap) -> Bitmap = { frame ->
    Bitmap.createScaledBitmap(frame, (frame.width * scaleFactor).toInt(), (frame.height * scaleFactor).toInt(), true)
}
