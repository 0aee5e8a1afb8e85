/*
 * Shows a looping animated vector drawable clipped to the same circle or oval as the face cut-out.
 * Each constructor installs and starts the drawable and registers a callback that restarts it when
 * it ends, so it repeats until the view is detached. onDraw rebuilds a clip path from faceShape,
 * radius and ovalBounds, which callers set, and lets the image view draw inside that clip.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.ShapeType

class LivenessFaceScanAnimation : androidx.appcompat.widget.AppCompatImageView {
  constructor(context: Context) : super(context) {
    // animationDrawable is already initialized here because Kotlin runs property initializers
    // before the constructor body. If create returns null, the null-safe calls do nothing.
    setImageDrawable(animationDrawable)
    animationDrawable?.start()
    animationDrawable?.registerAnimationCallback(
        object : Animatable2Compat.AnimationCallback() {
          override fun onAnimationEnd(drawable: Drawable?) {
            animationDrawable?.start()
          }
        })
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    setImageDrawable(animationDrawable)
    animationDrawable?.start()
    animationDrawable?.registerAnimationCallback(
        object : Animatable2Compat.AnimationCallback() {
          override fun onAnimationEnd(drawable: Drawable?) {
            animationDrawable?.start()
          }
        })
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
      super(context, attrs, defStyleAttr) {
    setImageDrawable(animationDrawable)
    animationDrawable?.start()
    animationDrawable?.registerAnimationCallback(
        object : Animatable2Compat.AnimationCallback() {
          override fun onAnimationEnd(drawable: Drawable?) {
            animationDrawable?.start()
          }
        })
  }

  private val animationDrawable =
      AnimatedVectorDrawableCompat.create(
          context, R.drawable.liveness_face_scan_animation)

  private val clipPath = Path()
  /**
   * These must be set to match the face area. With radius 0 and an empty ovalBounds the clip is
   * empty and nothing shows, and assigning these does not by itself trigger a redraw.
   */
  var radius = 0f
  var faceShape = ShapeType.Circle
  var ovalBounds = RectF()

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Stops the loop once the view leaves the window. The restart callback goes first, as stop
    // reports the animation's end to it.
    animationDrawable?.clearAnimationCallbacks()
    animationDrawable?.stop()
  }

  override fun onDraw(canvas: Canvas) {
    // The center uses the same divisors as LivenessFaceArea, so with the same radius the circle
    // clip lines up with the cut-out. For the oval, ovalBounds is used exactly as given.
    val centerX = width / 2f
    val centerY =
        height /
            when (faceShape) {
              ShapeType.Circle -> 2.27f
              ShapeType.Oval -> 2f
            }

    // Rebuild the clip for the current shape on every frame
    clipPath.reset()
    when (faceShape) {
      ShapeType.Circle -> {
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW)
      }
      ShapeType.Oval -> {
        clipPath.addOval(ovalBounds, Path.Direction.CW)
      }
    }

    // Clipping before super.onDraw keeps each animation frame inside the shape.
    canvas.clipPath(clipPath)

    super.onDraw(canvas)
  }
}
