/*
 * Puts the NFC fragment into SCANNING state and then redraws its UI to match.
 */
package id.lanvira.privypassliveness.ui

internal class NfcStartScanAction(
    private val fragment: LivenessNFCFragment
) : () -> Unit {
    override fun invoke() {
        fragment.scanState = ScanState.SCANNING
        fragment.updateUi()
    }
}
