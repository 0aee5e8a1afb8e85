/*
 * A clickable text span for the privacy policy link. A click runs the given
 * PrivacyPolicyClickAction, and the link text is painted in the given colour with no underline.
 */
package id.lanvira.privypassliveness.ui.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import id.lanvira.privypassliveness.ui.PrivacyPolicyClickAction

internal class PrivacyPolicyLinkSpan(
    private val color: Int,
    private val action: PrivacyPolicyClickAction,
) : ClickableSpan() {
    /**
     * The clicked view is ignored, because the action takes no arguments.
     */
    override fun onClick(widget: View) {
        action.invoke()
    }

    override fun updateDrawState(textPaint: TextPaint) {
        // super applies the default link colour and underline, so both overrides must come after
        // this call.
        super.updateDrawState(textPaint)
        textPaint.color = color // Apply the color while keeping ClickableSpan functionality
        textPaint.isUnderlineText = false
    }
}
