/*
 * Returns the NFC scan-success title, localized for the fragment's language. It resolves on every
 * call, so requireContext needs an attached fragment.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.getLocalizedString

class NfcScanSuccessTitleLambda(private val fragment: LivenessNFCFragment) : () -> String {
    override fun invoke(): String {
        val language = fragment.language
        val context = fragment.requireContext()
        return language.getLocalizedString(context, R.string.liveness_title_scan_nfc_success)
    }
}
