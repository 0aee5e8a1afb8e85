/*
 * Supplies the result fragment's generic liveness error text in the fragment's language;
 * requireContext throws if the fragment is detached.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.getLocalizedString

internal class ErrorTextSupplier(private val fragment: LivenessResultFragment) : () -> String {
    override fun invoke(): String =
        fragment.language.getLocalizedString(
            fragment.requireContext(),
            R.string.liveness_error
        )
}
