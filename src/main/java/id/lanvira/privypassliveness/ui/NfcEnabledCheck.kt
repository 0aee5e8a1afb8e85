/*
 * Reports NFC_NOT_ACTIVE and leaves through onBack when the fragment has no NFC adapter or its
 * adapter is disabled. An enabled adapter leads to nothing.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.builder.LivenessError
import id.lanvira.privypassliveness.ui.base.BaseFragment

class NfcEnabledCheck(private val fragment: LivenessNFCFragment) : () -> Unit {
    override operator fun invoke() {
        fragment.nfcAdapter?.let {
            if (!it.isEnabled) {
                BaseFragment.sendError(LivenessError.NFC_NOT_ACTIVE)
                fragment.onBack()
            }
        } ?: kotlin.run {
            BaseFragment.sendError(LivenessError.NFC_NOT_ACTIVE)
            fragment.onBack()
        }
    }
}
