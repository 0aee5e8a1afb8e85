/*
 * Draws a dimmed overlay with a transparent circle cut into it, plus a ring around that circle
 * whose filled arc follows progress. onMeasure records the spec size, onSizeChanged allocates an
 * offscreen bitmap of that size and fills it with the overlay colour, and onDraw clears the circle
 * in that bitmap, copies it to the screen, then strokes the full track and the progress arc.
 * Setting progress only triggers a redraw; the geometry is recomputed from width and height on
 * every draw.
 */
package id.lanvira.privypass_liveness.core.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import id.lanvira.privypass_liveness.R
import kotlin.math.roundToInt

class CircularFaceAreaView: View {

    /**
     * Progress value that fills the whole ring, so 45 sweeps 180 degrees.
     */
    private val maxProgress = 90
    /**
     * Spec sizes recorded in onMeasure; onSizeChanged uses them to size the overlay bitmap.
     */
    private var measuredWidth: Int = 0
    private var measuredHeight: Int = 0

    /**
     * Offscreen layer and its drawing canvas; the circle cleared in it persists, because onDraw
     * never refills the bitmap.
     */
    private var bitmap: Bitmap? = null
    private var canvas: Canvas? = null

    private val progressPaint = Paint()
    private val trackPaint = Paint()
    private val clearPaint = Paint()
    private val overlayPaint = Paint()

    private val bitmapPaint = Paint()

    /**
     * Not clamped: a value above 90 gives a sweep beyond 360 degrees, and a negative value sweeps
     * counter-clockwise.
     */
    var progress = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * All four constructors repeat the same paint setup, so a change to colours or stroke width
     * must be made in each.
     */
    constructor(context: Context?): super(context) {
        clearPaint.color = Color.TRANSPARENT
        // CLEAR makes every pixel this paint covers fully transparent in the bitmap, whatever
        // colour is set.
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        overlayPaint.color =  ContextCompat.getColor(this.context, R.color.black_50_transparent)

        progressPaint.color = ContextCompat.getColor(this.context, R.color.green_53)
        progressPaint.style = Paint.Style.STROKE
        // The 10px stroke is centred on the circle's edge, so half of it overlaps the cleared
        // area.
        progressPaint.strokeWidth = 10.0f

        trackPaint.color = ContextCompat.getColor(this.context, R.color.light_db)
        trackPaint.style = Paint.Style.STROKE
        trackPaint.strokeWidth = 10.0f
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        clearPaint.color = Color.TRANSPARENT
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        overlayPaint.color =  ContextCompat.getColor(this.context, R.color.black_50_transparent)

        progressPaint.color = ContextCompat.getColor(this.context, R.color.green_53)
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = 10.0f

        trackPaint.color = ContextCompat.getColor(this.context, R.color.light_db)
        trackPaint.style = Paint.Style.STROKE
        trackPaint.strokeWidth = 10.0f
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        clearPaint.color = Color.TRANSPARENT
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        overlayPaint.color =  ContextCompat.getColor(this.context, R.color.black_50_transparent)

        progressPaint.color = ContextCompat.getColor(this.context, R.color.green_53)
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = 10.0f

        trackPaint.color = ContextCompat.getColor(this.context, R.color.light_db)
        trackPaint.style = Paint.Style.STROKE
        trackPaint.strokeWidth = 10.0f
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        clearPaint.color = Color.TRANSPARENT
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        overlayPaint.color =  ContextCompat.getColor(this.context, R.color.black_50_transparent)

        progressPaint.color = ContextCompat.getColor(this.context, R.color.green_53)
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = 10.0f

        trackPaint.color = ContextCompat.getColor(this.context, R.color.light_db)
        trackPaint.style = Paint.Style.STROKE
        trackPaint.strokeWidth = 10.0f
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new bitmap is created on each size change and refilled with the overlay, so the
        // earlier cut-out is dropped and drawn again on the next onDraw.
        bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
        canvas = Canvas(bitmap!!).also {
            it.drawRect(0f, 0f, width.toFloat(), height.toFloat(), overlayPaint)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Worked example: with width 1080 and height 1920, centerX is 540, centerY is 1920/2.3 ≈
        // 834.8 (above the vertical middle), and radius is round(1080/2.9 = 372.4) − 4 = 368.
        val centerX: Float = width / 2.0f
        val centerY: Float = height / 2.3f
        val radius: Float = ((minOf(width, height) / 2.9).roundToInt() - 4).toFloat()

        val rectF = RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
        // Punch a transparent circle into the dark overlay
        this.canvas?.drawCircle(centerX, centerY, radius, clearPaint)
        // The cleared circle shows whatever lies behind this view, while the rest stays tinted by
        // the overlay colour.
        canvas.drawBitmap(bitmap!!, 0f, 0f, bitmapPaint)

        // (90/90)·360 = 360, so the track is always a full ring.
        val maxSweep = (90f / maxProgress) * 360f
        // For example, progress 30 gives 360·30/90 = 120 degrees.
        val sweep = 360f * (progress.toFloat() / maxProgress.toFloat())

        // −90 starts both arcs at the top and sweeps clockwise; the track is drawn first so the
        // progress arc paints over it.
        canvas.drawArc(rectF, -90f, maxSweep, false, trackPaint)
        canvas.drawArc(rectF, -90f, sweep, false, progressPaint)
    }

    /**
     * Spec sizes are taken whatever the spec mode is; super.onMeasure then sets the measured
     * dimension again, so the View's own measured size comes from super.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
