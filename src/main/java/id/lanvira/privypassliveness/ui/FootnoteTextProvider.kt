/*
 * Returns the boarding footnote text in the fragment's chosen language, looked up again on each
 * call, so the fragment must be attached.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.getLocalizedString

class FootnoteTextProvider(
    private val fragment: LivenessBoardingFragment,
) : () -> String {

    override fun invoke(): String = fragment.language.getLocalizedString(
        fragment.requireContext(),
        R.string.liveness_text_footnote,
    )
}
