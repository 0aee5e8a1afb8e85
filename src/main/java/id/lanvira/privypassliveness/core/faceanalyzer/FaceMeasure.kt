/*
 * Measures a detected face's geometry and brightness against the on-screen guide area and the
 * camera frame. Box coordinates are mapped from frame pixels to preview pixels through
 * scaleFactors before they are compared with faceArea. The counters and flags are process-wide
 * mutable state because this is an object. Nothing here updates them, so their cadence and
 * resetting belong to callers.
 */
package id.lanvira.privypassliveness.core.faceanalyzer

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.face.Face

object FaceMeasure {

  /** Frames since brightness was last measured for the too-dark check, and its last answer. */
  public var darkCheckCounter: Int = 0

  public var lastTooDark = false

  /** The same for the too-bright check. */
  public var brightCheckCounter: Int = 0

  public var lastTooBright = false

  public fun faceAreaPercent(
    faceArea: RectF,
    previewSize: Size,
    imageSize: Size,
    face: Face,
  ): Float {
    val (scaleX, scaleY) = scaleFactors(previewSize, imageSize)
    val faceRect = face.boundingBox.let {
      RectF(
        it.left * scaleX,
        it.top * scaleY,
        it.right * scaleX,
        it.bottom * scaleY,
      )
    }
    // Gives the scaled box area as a percentage of the guide area. With scale 1, a 200x250 box in
    // a 400x500 area gives 25. A guide with zero area makes the result infinite or NaN.
    return (
      faceRect.width() *
        faceRect.height() /
        (faceArea.width() * faceArea.height())
      ) * 100f
  }

  public fun isFaceOutOfBounds(
    faceArea: RectF,
    previewSize: Size,
    imageSize: Size,
    face: Face,
  ): Boolean {
    val (scaleX, scaleY) = scaleFactors(previewSize, imageSize)
    var faceRect = face.boundingBox.let {
      RectF(
        it.left * scaleX,
        it.top * scaleY,
        it.right * scaleX,
        it.bottom * scaleY,
      )
    }
    // Trims 20% of the frame height, not the preview height, off both the top and the bottom. As a
    // result, only the box's middle band has to fit inside faceArea.
    faceRect =
      faceRect.apply {
        top += imageSize.height * 0.2f
        bottom -= imageSize.height * 0.2f
      }
    return !faceArea.contains(faceRect)
  }

  public fun brightnessPercent(face: Face, imageProxy: ImageProxy): Double {
    var brightness = 0.0
    val bitmap = imageProxy.toBitmap()
    val matrix = Matrix().apply {
      // Rotating first puts the bitmap in the same upright orientation as the detector's bounding
      // box, which was computed with this rotation.
      postRotate(imageProxy.imageInfo.rotationDegrees.toFloat())
    }
    val rotatedBitmap = bitmap.let {
      Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
    }
    val insetX = 55
    val insetY = 35

    var faceBitmap: Bitmap?

    try {
      // Insets 55 px per side horizontally and 35 px vertically so that only the inner face is
      // sampled. A box that is too small, or that reaches past the bitmap, throws, and the catch
      // turns that into a 0.0 result.
      val rect = face.boundingBox.let {
        Rect(
          it.left + insetX,
          it.top + insetY,
          it.right - insetX,
          it.bottom - insetY,
        )
      }
      faceBitmap = rotatedBitmap.let {
        Bitmap.createBitmap(
          it,
          rect.left,
          rect.top,
          rect.right - rect.left,
          rect.bottom - rect.top,
        )
      }
    } catch (e: Exception) {
      faceBitmap = null
    }
    if (faceBitmap == null) return 0.0
    for (x in 0 until faceBitmap.width)
      for (y in 0 until faceBitmap.height) {
        val pixel = faceBitmap.getPixel(x, y)
        brightness += (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3.0
      }
    // Divides the sum of per-pixel RGB means by 255 times the pixel count. An all-white crop gives
    // 100, and a uniform gray of 128 gives about 50.2.
    brightness = (brightness) / (255 * faceBitmap.width * faceBitmap.height)

    return brightness * 100
  }

  public fun scaleFactors(
    previewSize: Size,
    imageSize: Size,
  ): Pair<Float, Float> {
    // A 480x640 frame on a 1080x1440 preview gives 2.25 on both axes. A zero frame dimension
    // yields infinity.
    val scaleX = previewSize.width.toFloat() / imageSize.width.toFloat()
    val scaleY = previewSize.height.toFloat() / imageSize.height.toFloat()
    return scaleX to scaleY
  }
}
