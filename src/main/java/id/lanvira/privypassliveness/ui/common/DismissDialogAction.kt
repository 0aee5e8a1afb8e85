/*
 * Singleton sheet action that closes the SimpleBottomSheet it is handed.
 */
package id.lanvira.privypassliveness.ui.common

object DismissDialogAction : (SimpleBottomSheet) -> Unit {
    override fun invoke(sheet: SimpleBottomSheet) {
        sheet.dismiss()
    }
}
