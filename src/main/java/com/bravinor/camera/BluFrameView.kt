/*
 * Draws a camera framing overlay whose layout depends on documentType: white guide frames (an
 * oval, a circle, a rounded card or plain rectangles), sized from the view's width, height and
 * titleBottomPosition. Each frame is clipped out, and the rest of the view is then filled with the
 * frame color. The drawing helpers share one Paint and one Path, and each strokes and clips
 * everything added to the path so far in the current pass. onDraw records the box of the last
 * frame in the crop fields, and getCropPointAndSize reports that box as fractions of the view
 * size, so it only holds useful values after a draw.
 */
package com.bravinor.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet

import android.view.View

import androidx.core.content.ContextCompat

import com.id.bussanautofinance.R

import kotlin.math.min

class BluFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0): View(context, attrs, defStyle) {
    /**
     * These four fields hold the most recent frame box set by onDraw. For selfieKtp that is the
     * lower rectangle, because the oval's values are overwritten; for ktp it is the card, because
     * the face and barcode boxes use locals.
     */
    private var cropWidth: Float = 0f
    private var cropHeight: Float = 0f
    private var cropX: Float = 0f
    private var cropY: Float = 0f

    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * This path is reset at the start of onDraw (and after selfieKtp's oval). Each helper therefore
     * strokes and clips every shape added earlier in the same pass, not just its own.
     */
    var framePath: Path = Path()

    // Define some framing parameters
    private val cornerRadius = 12f
    /**
     * Gives 5px dashes with 5px gaps, used for the oval and circle outlines.
     */
    private val dashPathEffect = DashPathEffect(floatArrayOf(5f, 5f), 0f)
    private val shapeCornerPathEffect = CornerPathEffect(cornerRadius)

    /**
     * Any value not matched in onDraw, including null, draws no frame, so the whole view gets the
     * fill color. The plain setters do not invalidate the view.
     */
    var documentType: String? = null
    var titleBottomPosition = 0

    /**
     * Only this helper sets strokeWidth and clears pathEffect. The rounded and oval helpers
     * inherit the last strokeWidth from the paint, which is 2 after a rectangle or the Paint
     * default otherwise.
     */
    private fun drawRectFrame(canvas: Canvas, frameWidth: Float, frameHeight: Float, startX: Float, startY: Float, lineSize: Float = 2.0F) {
        framePath.addRect(startX, startY, startX + frameWidth, startY + frameHeight, Path.Direction.CCW)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = lineSize
        paint.pathEffect = null
        paint.color = Color.WHITE
        canvas.drawPath(framePath, paint)
        // Clipping out here keeps the frame interior from being covered by the final drawPaint
        // fill.
        canvas.clipOutPath(framePath)
    }

    private fun drawRoundedFrame(canvas: Canvas, frameWidth: Float, frameHeight: Float, startX: Float, startY: Float) {
        framePath.addRoundRect(startX, startY, startX + frameWidth, startY + frameHeight, cornerRadius, cornerRadius, Path.Direction.CCW)
        paint.style = Paint.Style.STROKE
        paint.pathEffect = shapeCornerPathEffect
        paint.color = Color.WHITE
        canvas.drawPath(framePath, paint)
        canvas.clipOutPath(framePath)
    }

    private fun drawOvalFrame(canvas: Canvas, frameWidth: Float, frameHeight: Float, startX: Float, startY: Float) {
        framePath.addOval(startX, startY, startX + frameWidth, startY + frameHeight, Path.Direction.CCW)
        paint.style = Paint.Style.STROKE
        paint.pathEffect = dashPathEffect
        paint.color = Color.WHITE
        canvas.drawPath(framePath, paint)
        canvas.clipOutPath(framePath)
    }

    /**
     * Each value is a fraction of the view size. For example, a 930×558 box at (75, 681) in a
     * 1080×1920 view gives a pointXRatio of about 0.069 and a widthRatio of about 0.861. Before
     * layout, width and height are 0, so the float divisions yield NaN.
     */
    fun getCropPointAndSize(): HashMap<String, Float> {
        return HashMap<String, Float>().apply {
            put("pointXRatio", cropX / width)
            put("pointYRatio", cropY / height)
            put("widthRatio", cropWidth / width)
            put("heightRatio", cropHeight / height)
        }
    }

    // Override onDraw method
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The path persists between draws, so without this reset, shapes from earlier frames would
        // pile up.
        framePath.reset()

        // Rectangle dimensions and position
        when (documentType) {
            "selfieKtp" -> {
                canvas.let {
                    // With height 1920 and titleBottomPosition 320, the oval is 1000 tall and 750
                    // wide, starting at the title's bottom. The rectangle below it is 400 tall,
                    // about 667 wide, at y 1920−50−400 = 1470. Note that width / 2 is integer
                    // division.
                    cropHeight = (height - titleBottomPosition) * 0.625F
                    cropWidth = cropHeight * 0.75F
                    cropX = width / 2 - cropWidth / 2
                    cropY = titleBottomPosition.toFloat()
                    drawOvalFrame(it, cropWidth, cropHeight, cropX, cropY)
                    framePath.reset() // the oval stays clipped out; the rect helper strokes only the box

                    cropHeight = (height - titleBottomPosition) * 0.25F
                    cropWidth = cropHeight * 1.66666666666667F
                    cropX = width / 2 - cropWidth / 2
                    cropY = height - 50F - cropHeight
                    drawRectFrame(it, cropWidth, cropHeight, cropX, cropY)
                }
            }
            "ktp" -> {
                canvas.let {
                    // This leaves a 75px margin on each side and uses a 0.6 height-to-width ratio,
                    // centered in the view. With a width of 1080, the card is 930×558.
                    cropWidth = width - 150f
                    cropHeight = cropWidth * 0.6F
                    cropX = width / 2 - cropWidth / 2f
                    cropY = height / 2 - cropHeight / 2f

                    // For a 558-tall card, the face box is 223.2×279, inset 46.5 from the card's
                    // right edge and placed 78.12 below its top.
                    val faceWidth = cropHeight * 0.5F * 0.8F
                    val faceHeight = cropHeight * 0.5F
                    val faceX = cropX + cropWidth - (cropWidth * 0.05F) - faceWidth
                    val faceY = cropY + (cropHeight * 0.14F)
                    drawRectFrame(it, faceWidth, faceHeight, faceX, faceY)

                    val barCodeWidth = cropWidth * 0.45F
                    val barCodeHeight = cropHeight * 0.1F
                    // The barcode box sits left of the face box with a 3% gap and shares its top
                    // edge.
                    val barCodeX = faceX - (cropWidth * 0.03F) - barCodeWidth
                    val barCodeY = faceY
                    drawRectFrame(it, barCodeWidth, barCodeHeight, barCodeX, barCodeY)

                    // The card is added last, so its rounded stroke also re-strokes the two inner
                    // boxes already in the path, and the crop fields end as the card box.
                    drawRoundedFrame(it, cropWidth, cropHeight, cropX, cropY)
                }
            }
            "npwp" -> {
                canvas.let {
                    cropWidth = width - 150f
                    cropHeight = cropWidth * 0.6F
                    cropX = width / 2 - cropWidth / 2f
                    cropY = height / 2 - cropHeight / 2f

                    drawRoundedFrame(it, cropWidth, cropHeight, cropX, cropY)
                }
            }
            "profile" -> {
                canvas.let {
                    // The side length uses the smaller of the width and the height below the
                    // title. The circle is centered on the whole view, not on the space below the
                    // title.
                    cropWidth = min(width, height - titleBottomPosition) - 150f
                    cropHeight = cropWidth
                    // The circle is centered in the view; cropX and cropY are the top-left corner of its box.
                    cropX = width * 0.5F - cropWidth / 2
                    cropY = height * 0.5F - cropHeight / 2
                    framePath.addCircle(width * 0.5F, height * 0.5F, cropWidth / 2, Path.Direction.CCW)
                    paint.style = Paint.Style.STROKE
                    paint.pathEffect = dashPathEffect
                    paint.color = Color.WHITE
                    it.drawPath(framePath, paint)
                    it.clipOutPath(framePath)
                }
            }
            "faceEnrollment" -> {
                canvas.let {
                    // The oval's size comes from the space below the title, but it is centered on
                    // the full view height.
                    cropHeight = (height - titleBottomPosition) * 0.6666667F
                    cropWidth = cropHeight * 0.75F
                    cropX = width / 2 - cropWidth / 2
                    cropY = height / 2 - cropHeight / 2
                    drawOvalFrame(it, cropWidth, cropHeight, cropX, cropY)
                }
            }
            "signature" -> {
                canvas.let {
                    cropWidth = width - 150f
                    cropHeight = cropWidth * 0.6F
                    cropX = width / 2 - cropWidth / 2f
                    cropY = height / 2 - cropHeight / 2f
                    drawRectFrame(it, cropWidth, cropHeight, cropX, cropY)
                }
            }
        }

        // This leaves the paint in FILL style; the next onDraw sets the style back to STROKE
        // before drawing frames. drawPaint covers only the area still inside the clip, which is
        // everything outside the frames.
        paint.apply {
            // Fill the background outside the clipped frames
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.frameColor)
            canvas.drawPaint(this)
        }
    }
}
