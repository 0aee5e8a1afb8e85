package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.ui.common.SimpleBottomSheet

/**
 * Stateless singleton shared by every sheet. It only dismisses the sheet passed in.
 */
internal object DismissDialogAction : Function1<SimpleBottomSheet, Unit> {
    override fun invoke(dialog: SimpleBottomSheet) {
        dialog.dismiss()
    }
}
