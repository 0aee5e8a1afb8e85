/*
 * Dismisses the SimpleBottomSheet passed in as the argument; any other value, including null,
 * makes the cast throw.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.ui.common.SimpleBottomSheet

internal object DialogDismissAction : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        (value as SimpleBottomSheet).dismiss()
    }
}
