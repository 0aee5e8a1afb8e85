package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R

/**
 * Localized continue-button label. requireContext throws if the fragment is detached.
 */
internal class ResultContinueTextSupplier(private val fragment: LivenessResultFragment) : () -> String {
    override fun invoke(): String =
        id.lanvira.privypassliveness.domain.model.getLocalizedString(
            fragment.language,
            fragment.requireContext(),
            R.string.liveness_button_continue
        )
}
