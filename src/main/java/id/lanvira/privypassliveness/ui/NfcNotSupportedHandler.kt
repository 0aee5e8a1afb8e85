/*
 * Reports NFC_NOT_SUPPORTED through BaseFragment.sendError and then calls the fragment's onBack,
 * in that order, on every call.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.builder.LivenessError
import id.lanvira.privypassliveness.ui.base.BaseFragment

class NfcNotSupportedHandler(private val fragment: LivenessNFCFragment) : () -> Unit {
    override fun invoke() {
        BaseFragment.sendError(LivenessError.NFC_NOT_SUPPORTED)
        fragment.onBack()
    }
}
