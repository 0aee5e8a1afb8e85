/*
 * Shows a connection-error toast dialog with a localized retry button. Every shown dialog is
 * tracked in ToastDialog.activeDialogs under a random UUID key, so dismissAll can close them
 * together.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.getLocalizedString
import java.util.UUID

internal object LivenessDialogs {
  fun show(
    context: Context,
    language: Language,
    offsetY: Float = 32f,
    onButtonClick: () -> Unit
  ) {
    // Each call adds its own entry rather than replacing an earlier dialog's.
    val uuid = UUID.randomUUID().toString()
    val title = language.getLocalizedString(context, R.string.liveness_error_connection)
    val buttonText = language.getLocalizedString(context, R.string.liveness_button_retry)

    val dialog = ToastDialog(
      context = context,
      title = title,
      buttonText = buttonText,
      onClick = DismissThenInvokeLambda(onButtonClick),
      offsetY = offsetY,
      sideMargin = 32f
    )
    dialog.show()
    ToastDialog.Companion.activeDialogs[uuid] = dialog
  }

  fun dismissAll() {
    ToastDialog.Companion.activeDialogs.forEach { (_, dialog) ->
      dialog.dismiss()
    }
    // Cleared after the loop rather than inside it, so the map is not changed while it is being
    // iterated.
    ToastDialog.Companion.activeDialogs.clear()
  }
}
