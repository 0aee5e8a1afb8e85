/*
 * Makes a Coil image transformation that shrinks a bitmap to a third of its width and height, then
 * blurs the small copy with RenderScript's intrinsic blur at radius 16. The cache key carries both
 * fixed values, so Coil keeps these results apart from other transformations.
 */
package id.lanvira.privypassliveness.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import coil.size.Size
import coil.transform.Transformation

// Blurs with radius 16 after down-sampling by a factor of 3
internal class BlurTransformation(
    private val context: Context,
) : Transformation {

    init {
        val radius = 16f
        // ScriptIntrinsicBlur accepts radii only up to 25, so the fixed radius is checked against
        // that range.
        require(radius.toDouble() in 0.0..25.0) { "radius must be in [0, 25]." }
    }

    override val cacheKey: String = "${BlurTransformation::class.java.name}-16.0-3.0"

    override suspend fun transform(
        input: Bitmap,
        size: Size
    ): Bitmap {
        // Without a known pixel config no output bitmap can be built, so the input comes back
        // unblurred.
        val config = input.config ?: return input
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        // Integer truncation applies: a 301 x 451 input gives a 100 x 150 output.
        val output = Bitmap.createBitmap(
            (input.width / 3f).toInt(),
            (input.height / 3f).toInt(),
            config
        )

        val canvas = Canvas(output)
        // Scaling by one third draws the whole input into the smaller bitmap, so radius 16 here
        // blurs about as widely as radius 48 would at full size.
        canvas.scale(1 / 3f, 1 / 3f)
        canvas.drawBitmap(input, 0f, 0f, paint)

        var rs: RenderScript? = null
        var inputAllocation: Allocation? = null
        var outputAllocation: Allocation? = null
        var script: ScriptIntrinsicBlur? = null

        try {
            rs = RenderScript.create(context)
            inputAllocation = Allocation.createFromBitmap(
                rs,
                output, // Use the scaled-down bitmap
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT
            )
            outputAllocation = Allocation.createTyped(rs, inputAllocation.type)
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            script.setRadius(16f)
            script.setInput(inputAllocation)
            script.forEach(outputAllocation)
            outputAllocation.copyTo(output) // Copy the output back to the bitmap
        } finally {
            rs?.destroy()
            inputAllocation?.destroy()
            outputAllocation?.destroy()
            script?.destroy()
        }

        return output
    }
}
