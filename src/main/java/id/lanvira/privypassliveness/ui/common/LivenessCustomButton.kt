/*
 * Draws a rounded button, optionally bordered, whose colors come from styled attributes rather
 * than a background drawable. Each constructor sets centered text, the medium font, a 16dp size
 * and no all-caps, then reads the colors through applyAttributes. onDraw paints a full rounded
 * rectangle in the border color and an inset one in the fill color, then lets the base class draw
 * the text on top. The two color setters replace the stored value and request a redraw.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import id.lanvira.privypass_liveness.R

class LivenessCustomButton : androidx.appcompat.widget.AppCompatButton {
  constructor(context: Context) : super(context) {
    gravity = Gravity.CENTER
    textAlignment = View.TEXT_ALIGNMENT_CENTER
    typeface = ResourcesCompat.getFont(context, R.font.medium)
    isAllCaps = false
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)

    // No AttributeSet is passed here, so only the theme's livenessCustomButton attribute or the
    // fallback style can supply values.
    applyAttributes(null, R.attr.livenessCustomButton)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    gravity = Gravity.CENTER
    textAlignment = View.TEXT_ALIGNMENT_CENTER
    typeface = ResourcesCompat.getFont(context, R.font.medium)
    isAllCaps = false
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)

    applyAttributes(attrs, R.attr.livenessCustomButton)
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
      super(context, attrs, defStyleAttr) {
    gravity = Gravity.CENTER
    textAlignment = View.TEXT_ALIGNMENT_CENTER
    typeface = ResourcesCompat.getFont(context, R.font.medium)
    isAllCaps = false
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)

    // The caller's defStyleAttr takes the place of the theme attribute that the other two
    // constructors use.
    applyAttributes(attrs, defStyleAttr)
  }

  /**
   * Kotlin runs these property initializers after super() but before each constructor body, so the
   * defaults below already exist when applyAttributes overwrites them.
   */
  private val cornerRadius = resources.displayMetrics.density * 8.0f
  private val paint =
      Paint().apply {
        style = Paint.Style.FILL
      }

  /**
   * This is created while width and height are still 0, so onDraw resets it to the view size on
   * every draw.
   */
  var bounds = RectF(0.0f, 0.0f, width.toFloat(), height.toFloat())

  private var backgroundColor = ContextCompat.getColor(context, R.color.red_40)
  private var borderColor = ContextCompat.getColor(context, R.color.red_40)
  private var borderEnabled = false

  /**
   * Values are looked up in the usual obtainStyledAttributes order: XML attributes first, then the
   * style that defStyleAttr points to in the theme, then the livenessCustomButton style resource.
   * Missing colors fall back to red_40 for the fill and the border, and to white for the text.
   */
  private fun applyAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
    val typedArray =
        context.obtainStyledAttributes(
            attrs,
            R.styleable.LivenessCustomButton,
            defStyleAttr,
            R.style.livenessCustomButton)

    backgroundColor =
        typedArray.getColor(
            R.styleable.LivenessCustomButton_backgroundColor,
            ContextCompat.getColor(context, R.color.red_40))

    borderColor =
        typedArray.getColor(
            R.styleable.LivenessCustomButton_borderColor,
            ContextCompat.getColor(context, R.color.red_40))

    borderEnabled =
        typedArray.getBoolean(R.styleable.LivenessCustomButton_enableBorder, false)

    setTextColor(
        typedArray.getColor(
            R.styleable.LivenessCustomButton_android_textColor,
            ContextCompat.getColor(context, R.color.white)))

    typedArray.recycle()
  }

  val borderWidth =
      TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)

  override fun onDraw(canvas: Canvas) {
    bounds.apply {
      left = 0f
      top = 0f
      right = width.toFloat()
      bottom = height.toFloat()
    }

    // The border is the full-size rectangle, and the fill is drawn 1dp smaller on each side over
    // it, which leaves a 1dp ring. For example, at density 2 a 100x40 px button gets a fill
    // rectangle from (2,2) to (98,38) with 16 px corners.
    if (borderEnabled) {
      paint.color = borderColor
      canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)
    }

    paint.color = backgroundColor
    bounds.apply {
      if (borderEnabled) {
        left += borderWidth
        top += borderWidth
        right -= borderWidth
        bottom -= borderWidth
      }
    }

    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint)

    // The text is drawn last so that it sits above both rectangles.
    super.onDraw(canvas)
  }

  /**
   * This takes a color int, not a drawable, and only replaces the fill color used in onDraw.
   */
  fun setBackground(background: Int) {
    backgroundColor = background
    invalidate()
    requestLayout()
  }

  fun setBorderColor(color: Int) {
    borderColor = color
    invalidate()
    requestLayout()
  }
}
