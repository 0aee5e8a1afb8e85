/*
 * Returns the continue-button label, localized for the fragment's language. It resolves on every
 * call, so the fragment must be attached then.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.getLocalizedString

class NfcContinueButtonLambda(private val fragment: LivenessNFCFragment) : () -> String {
    override fun invoke(): String {
        val language = fragment.language
        val context = fragment.requireContext()
        return language.getLocalizedString(context, R.string.liveness_button_continue)
    }
}
