/*
 * Navigates from the NFC screen to the boarding screen when the UI config's showBoarding is set,
 * and otherwise straight to camera auto-capture, both through navigateSafely.
 */
package id.lanvira.privypassliveness.ui

import androidx.navigation.fragment.findNavController
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.ui.utils.navigateSafely

class NfcNavigationLambda(private val fragment: LivenessNFCFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.uiConfig.configs.showBoarding) {
            fragment.findNavController().navigateSafely(R.id.action_livenessNFC_to_livenessBoarding)
        } else {
            fragment.findNavController().navigateSafely(R.id.action_livenessNFC_to_livenessCameraAutoCapture)
        }
    }
}
