/*
 * A clickable span for the terms-of-use link that runs its action on click and paints the text in
 * the given colour with no underline.
 */
package id.lanvira.privypassliveness.ui.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import id.lanvira.privypassliveness.ui.TermsOfUseClickAction

/**
 * Draws the same way as PrivacyPolicyLinkSpan, but a click runs the terms-of-use action.
 */
internal class TermsOfUseLinkSpan(
    private val color: Int,
    private val action: TermsOfUseClickAction,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        action.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        // super sets the default link colour and underline, so the two lines after it must stay
        // below this call or they would be overwritten.
        super.updateDrawState(ds)
        ds.color = color // Override default link color
        ds.isUnderlineText = false
    }
}
