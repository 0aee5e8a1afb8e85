/*
 * ToastDialog callback that dismisses the dialog first and only then runs the given action.
 */
package id.lanvira.privypassliveness.ui.common

internal class DismissThenInvokeLambda(private val onDismissAction: () -> Unit) : (ToastDialog) -> Unit {
    override fun invoke(dialog: ToastDialog) {

        dialog.dismiss()
        onDismissAction()
    }

}
