/*
 * Base for bottom-sheet dialogs that styles the view a subclass passes to setContentView. That
 * call keeps the view weakly, and onCreate later reads it to give it a rounded background in
 * backgroundColor, full-width wrap-content layout params with side and bottom margins, and a heavy
 * window dim. The view must be registered before the dialog is created, for example from a
 * subclass init block, or none of this styling is applied.
 */
package id.lanvira.privypassliveness.ui.base

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import id.lanvira.privypass_liveness.R
import java.lang.ref.WeakReference

abstract class BaseBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    /**
     * Read only in onCreate, so a subclass must change it before the dialog is first created for
     * the change to show.
     */
    protected var backgroundColor: Int = ResourcesCompat.getColor(context.resources, R.color.white, null)
    /**
     * Held weakly; if it is empty when onCreate runs, all styling, including the dim, is skipped.
     */
    private var contentRef = WeakReference<View?>(null)

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        contentRef.get()?.let { content ->
            content.background = GradientDrawable().apply {
                // 12dp converted to pixels for the screen density; at density 2.0 this gives a
                // 24px corner radius.
                cornerRadius =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12f,
                        context.resources.displayMetrics
                    )
                setColor(backgroundColor)
            }

            content.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Left and right 8dp, top 0, bottom 24dp; at density 3.0 that is 24, 0, 24, 72 px,
                // with toInt truncating any fraction.
                setMargins(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        8f,
                        context.resources.displayMetrics
                    ).toInt(),
                    0,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        8f,
                        context.resources.displayMetrics
                    ).toInt(),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        24f,
                        context.resources.displayMetrics
                    ).toInt()
                )
            }

            // Set inside the let, so the window is dimmed only when a content view was registered.
            window?.setDimAmount(0.9f)
        }
    }

    final override fun setContentView(view: View) {
        contentRef = WeakReference(view)

        super.setContentView(view)
    }
}
