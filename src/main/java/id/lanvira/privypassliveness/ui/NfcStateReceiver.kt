/*
 * Re-runs the fragment's NFC check when an adapter state broadcast reports on or off. Other
 * actions and the turning-on or turning-off states are ignored. A broadcast with no state extra
 * counts as off.
 */
package id.lanvira.privypassliveness.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.nfc.NfcAdapter

class NfcStateReceiver(private val fragment: LivenessNFCFragment) :
    BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        if (NfcAdapter.ACTION_ADAPTER_STATE_CHANGED == intent.action) {
            val state = intent.getIntExtra(
                NfcAdapter.EXTRA_ADAPTER_STATE,
                NfcAdapter.STATE_OFF
            )
            when (state) {
                NfcAdapter.STATE_OFF -> fragment.checkNfcEnabled()
                NfcAdapter.STATE_ON -> fragment.checkNfcEnabled()
            }
        }
    }
}
