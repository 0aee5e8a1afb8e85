/*
 * Error screen built from an inflated layout, showing an error image and a retry button whose
 * click is forwarded to the onRetry callback.
 */
package id.lanvira.privypass_liveness.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import id.lanvira.privypass_liveness.AppUtils
import id.lanvira.privypass_liveness.ErrorPageBinding
import id.lanvira.privypass_liveness.R

internal class ErrorPageView: LinearLayout {

    lateinit var binding: ErrorPageBinding
    var onRetry: (() -> Unit)? = null

    /**
     * Only the two-argument constructor inflates, so with this one binding stays uninitialized and
     * setButtonColor throws.
     */
    constructor(context: Context): super(context)
    constructor(context: Context, attributes: AttributeSet): super(context, attributes) {
        binding = ErrorPageBinding.inflate(
            LayoutInflater.from(context),
            this)

        AppUtils.setDrawable(binding.ivError, ContextCompat.getDrawable(context, R.drawable.ic_error_liveness))
        // onRetry is read at click time, so it can be assigned later; while it is null a retry
        // click does nothing.
        binding.btnRetry.onClick = {
            onRetry?.invoke()
        }
    }

    /**
     * Tints the retry button's image through ButtonCustomColor.setBackground.
     */
    fun setButtonColor(bgColor: Int) {
        binding.btnRetry.setBackground(bgColor)
    }
}
