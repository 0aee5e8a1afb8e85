/*
 * Supplies the result fragment's continue-button label in the fragment's language; requireContext
 * throws if the fragment is detached.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.getLocalizedString

internal class ResultContinueTextSupplier(private val fragment: LivenessResultFragment) : () -> String {
    override fun invoke(): String =
        fragment.language.getLocalizedString(
            fragment.requireContext(),
            R.string.liveness_button_continue
        )
}
