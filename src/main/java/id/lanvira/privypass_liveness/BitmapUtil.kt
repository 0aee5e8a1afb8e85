/*
 * Turns Base64 text back into a Bitmap. The result is null when the bytes are not a decodable
 * image.
 */
package id.lanvira.privypass_liveness

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/** The captured face pictures, kept as Base64 JPEG text. */
object BitmapUtil {
    fun decodeBitmap(base64: String): Bitmap? =
        Base64.decode(base64, Base64.NO_WRAP).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
}
