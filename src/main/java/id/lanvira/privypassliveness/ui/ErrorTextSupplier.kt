package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R

/**
 * Localized generic error text. requireContext throws if the fragment is detached.
 */
internal class ErrorTextSupplier(private val fragment: LivenessResultFragment) : () -> String {
    override fun invoke(): String =
        id.lanvira.privypassliveness.domain.model.getLocalizedString(
            fragment.language,
            fragment.requireContext(),
            R.string.liveness_error
        )
}
