/*
 * Returns the error screen's close button label in the fragment's language, looked up on each
 * call; the localized string is returned as Any?.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.getLocalizedString

class CloseButtonLabelProvider(
    private val fragment: LivenessErrorFragment,
) : Function0<Any?> {

    override fun invoke(): Any? = fragment.language.getLocalizedString(
        fragment.requireContext(),
        R.string.liveness_button_close,
    )
}
