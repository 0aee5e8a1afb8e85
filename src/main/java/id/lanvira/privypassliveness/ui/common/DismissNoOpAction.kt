/*
 * Sheet action that ignores the sheet it gets; placeholder is one shared instance.
 */
package id.lanvira.privypassliveness.ui.common

class DismissNoOpAction: (SimpleBottomSheet) -> Unit {
    override fun invoke(sheet: SimpleBottomSheet) {

    }

    companion object {
        val placeholder = DismissNoOpAction()
    }
}
