/*
 * A ToastDialog callback that ignores the dialog and does nothing.
 */
package id.lanvira.privypassliveness.ui.common

internal data object NoOpStateConsumer : (ToastDialog) -> Unit {
    private const val INITIAL_VALUE = 0

    override fun invoke(dialog: ToastDialog) {}
}
