/*
 * Serves as the click handler for a bottom sheet; it ignores the sheet and opens the system NFC
 * settings screen.
 */
package id.lanvira.privypassliveness.ui

import android.content.Intent
import id.lanvira.privypassliveness.ui.common.SimpleBottomSheet

internal class NfcSettingsLauncher(private val fragment: LivenessNFCFragment) : (SimpleBottomSheet) -> Unit {

    override fun `invoke`(`it`: SimpleBottomSheet) {
        fragment.startActivity(Intent("android.settings.NFC_SETTINGS"))
    }
}
