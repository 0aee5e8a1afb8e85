/*
 * Returns the start-liveness button label in the fragment's current language, looked up again on
 * every call.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.getLocalizedString

internal class CameraStartLabelProvider(
    private val fragment: LivenessCameraAutoCaptureFragment
) : () -> String {
    override fun invoke(): String {
        // requireContext throws while the fragment is detached, so call this only while it is
        // attached.
        return fragment.language.getLocalizedString(
            fragment.requireContext(),
            R.string.liveness_button_start_liveness
        )
    }
}
