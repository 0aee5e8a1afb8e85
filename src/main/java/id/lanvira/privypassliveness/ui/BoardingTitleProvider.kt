package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.getLocalizedString

class BoardingTitleProvider(
    private val fragment: LivenessBoardingFragment,
) : Function0<Any?> {

    /**
     * Boarding title in the configured language. The fragment must be attached.
     */
    override fun invoke(): Any? = fragment.getLivenessConfig().getLocalizedString(
        fragment.requireContext(),
        R.string.liveness_title_liveness_detection,
    )
}
