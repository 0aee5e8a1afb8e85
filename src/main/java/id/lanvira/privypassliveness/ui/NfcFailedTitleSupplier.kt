/*
 * Supplies the NFC fragment's scan-failed title in that fragment's language; requireContext throws
 * if the fragment is detached.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.getLocalizedString

internal class NfcFailedTitleSupplier(private val fragment: LivenessNFCFragment) : () -> String {
    override fun invoke(): String =
        fragment.language.getLocalizedString(
            fragment.requireContext(),
            R.string.liveness_title_scan_nfc_failed
        )
}
