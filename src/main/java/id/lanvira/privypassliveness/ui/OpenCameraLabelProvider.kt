/*
 * Returns the open camera button label in the fragment's chosen language, looked up again on each
 * call, so the fragment must be attached.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.getLocalizedString

class OpenCameraLabelProvider(
    private val fragment: LivenessBoardingFragment,
) : () -> String {

    override fun invoke(): String = fragment.language.getLocalizedString(
        fragment.requireContext(),
        R.string.liveness_button_open_camera,
    )
}
