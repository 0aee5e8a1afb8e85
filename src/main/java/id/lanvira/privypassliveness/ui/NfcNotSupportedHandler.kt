package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.builder.LivenessError

class NfcNotSupportedHandler(private val fragment: LivenessNFCFragment) : () -> Unit {
    /**
     * Reports NFC_NOT_SUPPORTED first, then leaves the screen.
     */
    override fun invoke() {
        fragment.reportError(LivenessError.NFC_NOT_SUPPORTED)
        fragment.onBackPressed()
    }
}
