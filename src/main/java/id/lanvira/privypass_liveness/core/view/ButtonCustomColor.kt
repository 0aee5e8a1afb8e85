/*
 * Reusable clickable button built from an inflated layout; callers set its text, text colour and
 * image tint, and receive clicks through the onClick callback.
 */
package id.lanvira.privypass_liveness.core.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import id.lanvira.privypass_liveness.ButtonCustomColorBinding

internal class ButtonCustomColor: LinearLayout {
    private lateinit var binding: ButtonCustomColorBinding
    var onClick: (() -> Unit)? = null

    constructor(context: Context): this(context, null)
    /**
     * Every constructor reaches this one, so the binding is always inflated before any setter
     * runs.
     */
    constructor(context: Context, attributes: AttributeSet?): super(context, attributes) {
        binding = ButtonCustomColorBinding.inflate(
            LayoutInflater.from(context),
            this)

        // onClick is read when the click happens, so it can be assigned after construction; while
        // it is null a click does nothing.
        binding.btnContainer.setOnClickListener {
            onClick?.invoke()
        }
    }

    fun setText(text: String) {
        binding.tvButton.text = text
    }

    /**
     * SRC_IN keeps the image's alpha shape and replaces its colours with bgColor; this takes an
     * Int, so it sits beside the View method that takes a Drawable.
     */
    fun setBackground(bgColor: Int) {
        binding.ivButton.setColorFilter(bgColor, PorterDuff.Mode.SRC_IN)
    }

    fun setTextColor(color: Int) {
        binding.tvButton.setTextColor(color)
    }
}
