/*
 * Handles the permission sheet's button: with showSettings it opens this app's system settings
 * page, built from its package name, and leaves the sheet open; otherwise it only dismisses the
 * sheet.
 */
package id.lanvira.privypassliveness.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import id.lanvira.privypassliveness.ui.common.SimpleBottomSheet

internal class PermissionDialogAction(private val showSettings: Boolean, private val fragment: LivenessCameraAutoCaptureFragment) : Function1<SimpleBottomSheet, Unit> {
    override fun invoke(sheet: SimpleBottomSheet) {
        if (showSettings) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", fragment.requireContext().packageName, null)
            }
            fragment.startActivity(intent)
        } else {
            sheet.dismiss()
        }
    }
}
