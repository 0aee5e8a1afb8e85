/*
 * Builds and shows an AlertDialog that back and outside touches cannot cancel, so its button is
 * the only way out.
 */
package id.lanvira.privypass_liveness

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** The SDK's error popup: a title, a description and one button that closes it and calls [onClose]. */
class ErrorDialog(private val context: Context) {
    var onClose: (() -> Unit)? = null
    var alertDialog: AlertDialog? = null

    fun show(title: String, desc: String, closeText: String) {
        // Each call builds a new dialog, and only the latest is kept in alertDialog.
        alertDialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(desc)
            .setCancelable(false)
            .setPositiveButton(closeText) { _, _ -> onClose?.invoke() }
            .show()
    }
}
