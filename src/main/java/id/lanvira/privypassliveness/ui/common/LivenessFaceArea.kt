/*
 * Draws a dimming overlay across the whole view, with a transparent circle or oval cut out for the
 * face and a track arc and a progress arc around the hole. On each draw an offscreen ARGB bitmap,
 * created in onSizeChanged, is cleared and filled with the overlay color. The shape is then erased
 * with a CLEAR-mode paint and can be refilled with a vertical gradient, and the bitmap is copied
 * to the screen before the arcs are drawn. radius, topPosition and bottomPosition expose the same
 * geometry to callers. Both arc paints start transparent, so the arcs only show once progressPaint
 * or trackPaint is recolored.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.ShapeType

class LivenessFaceArea : View {
  constructor(context: Context?) : super(context) {
    val sizeInPixels =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4f, getContext().resources.displayMetrics)
    // The paint properties declared below are already initialized here, because Kotlin runs
    // property initializers before a secondary constructor body. This setup repeats in every
    // constructor, and both arc paints become 4dp strokes.
    clearPaint.color = Color.TRANSPARENT
    clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    overlayPaint.color = ContextCompat.getColor(getContext(), R.color.black_70_transparent)
    shaderPaint.color = overlayPaint.color
    shaderPaint.style = Paint.Style.FILL
    progressPaint.color = ContextCompat.getColor(getContext(), android.R.color.transparent)
    progressPaint.style = Paint.Style.STROKE
    progressPaint.strokeWidth = sizeInPixels
    trackPaint.color = ContextCompat.getColor(getContext(), android.R.color.transparent)
    trackPaint.style = Paint.Style.STROKE
    trackPaint.strokeWidth = sizeInPixels
  }

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    val sizeInPixels =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4f, getContext().resources.displayMetrics)
    clearPaint.color = Color.TRANSPARENT
    clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    overlayPaint.color = ContextCompat.getColor(getContext(), R.color.black_70_transparent)
    shaderPaint.color = overlayPaint.color
    shaderPaint.style = Paint.Style.FILL
    progressPaint.color = ContextCompat.getColor(getContext(), android.R.color.transparent)
    progressPaint.style = Paint.Style.STROKE
    progressPaint.strokeWidth = sizeInPixels
    trackPaint.color = ContextCompat.getColor(getContext(), android.R.color.transparent)
    trackPaint.style = Paint.Style.STROKE
    trackPaint.strokeWidth = sizeInPixels
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
      super(context, attrs, defStyleAttr) {
    val sizeInPixels =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 4f, getContext().resources.displayMetrics)
    clearPaint.color = Color.TRANSPARENT
    clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    overlayPaint.color = ContextCompat.getColor(getContext(), R.color.black_70_transparent)
    shaderPaint.color = overlayPaint.color
    shaderPaint.style = Paint.Style.FILL
    progressPaint.color = ContextCompat.getColor(getContext(), android.R.color.transparent)
    progressPaint.style = Paint.Style.STROKE
    progressPaint.strokeWidth = sizeInPixels
    trackPaint.color = ContextCompat.getColor(getContext(), android.R.color.transparent)
    trackPaint.style = Paint.Style.STROKE
    trackPaint.strokeWidth = sizeInPixels
  }

  private var measuredWidth = 0
  private var measuredHeight = 0

  /**
   * Progress is kept on a 0..90 scale, not 0..100, and at maxProgress the progress arc is a full
   * circle.
   */
  private val maxProgress = 90
  /**
   * It starts at maxProgress, which is also the value held whenever showProgress is off.
   */
  private var progress = maxProgress
  private var showProgress = false
  internal var gradientEnabled = false

  private var bitmap: Bitmap? = null
  private var bitmapCanvas: Canvas? = null
  private val bitmapPaint = Paint()
  private val clearPaint = Paint()
  internal val overlayPaint = Paint()
  internal val progressPaint = Paint()
  internal val trackPaint = Paint()
  private val shaderPaint = Paint()
  private val faceAreaBoundingBox = RectF()

  private var faceShape = ShapeType.Circle

  /**
   * Caps the width used for the shape at 420dp. For example, at density 3 the cap is 1260 px, so a
   * 1080 px wide view keeps 1080.
   */
  private fun getRecommendedWidth(): Int {
    val maxWidth =
        TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 420f, resources.displayMetrics)
            .toInt()
    if (width > maxWidth) {
      return maxWidth
    }
    return width
  }

  /**
   * The gradient is transparent at y equal to the box height and the overlay color at y = 0, in
   * canvas coordinates, and clamps beyond those points. It is not offset by the box's top. It
   * reads overlayPaint.color on every call, so it follows setBackground.
   */
  private fun getShapeShader(): Shader {
    return LinearGradient(
        0f,
        faceAreaBoundingBox.height(),
        0f,
        0f,
        Color.TRANSPARENT,
        overlayPaint.color,
        Shader.TileMode.CLAMP)
  }

  /**
   * This is the gap between the shape's bottom edge and the view's bottom: height minus the
   * shape's top minus its full height, which is 2·radius for a circle or 2·1.3·radius for an oval.
   * For a 1080x1920 px view at density 3, a circle gives 1920 − 401.8 − 888 ≈ 630.2 px.
   */
  val bottomPosition
    get() =
        height -
            topPosition -
            when (faceShape) {
              ShapeType.Circle -> radius
              ShapeType.Oval -> radius * 1.3f
            } * 2f

  fun getFaceAreaBoundingBox() = faceAreaBoundingBox

  fun getFaceShape() = faceShape

  /**
   * Half of the smaller of the capped width and the height, minus a 32dp margin. For 1080x1920 px
   * at density 3 this is 1080/2 − 96 = 444 px. It is recomputed on every read, so it follows size
   * changes.
   */
  val radius
    get() = (if (getRecommendedWidth() < height) getRecommendedWidth() else height) / 2f -
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics)

  fun getShowProgress() = showProgress

  /**
   * The y of the shape's top edge is the center (height/2.27 for a circle, height/2 for an oval)
   * minus the half height (radius, or 1.3·radius for an oval). With radius 444 in a 1920 px view,
   * a circle gives about 845.8 − 444 = 401.8 px and an oval gives 960 − 577.2 = 382.8 px.
   */
  val topPosition
    get() =
        height /
            when (faceShape) {
              ShapeType.Circle -> 2.27f
              ShapeType.Oval -> 2f
            } -
            radius +
            when (faceShape) {
              ShapeType.Circle -> 0f
              ShapeType.Oval -> radius - radius * 1.3f
            }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    // Clearing first stops a partly transparent overlay color from building up over the previous
    // frame's pixels.
    bitmapCanvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    bitmapCanvas?.drawRect(0f, 0f, width.toFloat(), height.toFloat(), overlayPaint)

    val centerX = width / 2f
    // These are the same center divisors used by topPosition and by LivenessFaceScanAnimation, so
    // the hole, the arcs and the clipped animation share one center line.
    val centerY =
        height /
            when (faceShape) {
              ShapeType.Circle -> 2.27f
              ShapeType.Oval -> 2f
            }

    // The horizontal extent is always 2·radius, and an oval is stretched by 1.3 only vertically.
    faceAreaBoundingBox.apply {
      left = centerX - radius
      right = centerX + radius

      when (faceShape) {
        ShapeType.Circle -> {
          top = centerY - radius
          bottom = centerY + radius
        }
        ShapeType.Oval -> {
          top = centerY - radius * 1.3f
          bottom = centerY + radius * 1.3f
        }
      }
    }

    when (faceShape) {
      ShapeType.Circle -> {
        // The CLEAR mode of clearPaint zeroes the bitmap pixels inside the shape, which turns them
        // into a see-through hole.
        bitmapCanvas?.drawCircle(centerX, centerY, radius, clearPaint)
        if (gradientEnabled) {
          shaderPaint.shader = getShapeShader()
          bitmapCanvas?.drawCircle(centerX, centerY, radius, shaderPaint)
        }
      }
      ShapeType.Oval -> {
        bitmapCanvas?.drawOval(faceAreaBoundingBox, clearPaint)
        if (gradientEnabled) {
          shaderPaint.shader = getShapeShader()
          bitmapCanvas?.drawOval(faceAreaBoundingBox, shaderPaint)
        }
      }
    }

    // The !! relies on onSizeChanged having created the bitmap before the first draw.
    canvas.drawBitmap(bitmap!!, 0f, 0f, bitmapPaint)

    // This is always 360°, so the track is a full ring around the box.
    val sweepDegree = 90f / maxProgress * 360f
    canvas.drawArc(faceAreaBoundingBox, -90f, sweepDegree, false, trackPaint)

    // For example, setProgress(50) stores 45, which gives 180° drawn clockwise from the top.
    val progressDegree = progress / 90f * 360f
    canvas.drawArc(faceAreaBoundingBox, -90f, progressDegree, false, progressPaint)
  }

  /**
   * The raw spec sizes are kept for the bitmap, and super.onMeasure then sets the measured
   * dimension again by View's default rules.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
    measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
    setMeasuredDimension(measuredWidth, measuredHeight)
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
  }

  override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
    super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)
    // The bitmap is sized from the spec sizes stored in onMeasure, not from newWidth and
    // newHeight, and Bitmap.createBitmap throws if either of them is 0.
    bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
    bitmapCanvas = Canvas(bitmap!!)
  }

  /**
   * Only the overlay color changes here. shaderPaint keeps the color it copied at construction,
   * but the gradient reads overlayPaint directly.
   */
  fun setBackground(color: Int) {
    overlayPaint.color = color
    invalidate()
  }

  fun setFaceShape(value: ShapeType) {
    faceShape = value
    invalidate()
  }

  /**
   * This is ignored unless progress mode is on. It maps 0..100 to 0..90 with integer division, so
   * 33 becomes 29, and since it does not call invalidate the arc only changes on the next draw.
   */
  fun setProgress(percent: Int) {
    if (showProgress) {
      progress = percent * maxProgress / 100
    }
  }

  /**
   * Turning progress on resets it to 0, an empty arc, and turning it off restores a full arc.
   */
  fun setShowProgress(isShowProgress: Boolean) {
    showProgress = isShowProgress
    progress = if (showProgress) 0 else maxProgress
    invalidate()
  }
}
