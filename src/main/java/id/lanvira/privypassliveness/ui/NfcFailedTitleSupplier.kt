package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R

/**
 * Supplies the localized failed-NFC-scan title. requireContext throws if the fragment is detached.
 */
internal class NfcFailedTitleSupplier(private val fragment: LivenessNFCFragment) : () -> String {
    override fun invoke(): String =
        id.lanvira.privypassliveness.domain.model.getLocalizedString(
            fragment.language,
            fragment.requireContext(),
            R.string.liveness_title_scan_nfc_failed
        )
}
