/*
 * Every ViewDataBinding hook is a no-op or returns false, so setVariable rejects every variable
 * and no binding work is ever scheduled. Subclasses only add view lookups.
 */
package id.lanvira.privypass_liveness

import android.view.View
import androidx.databinding.ViewDataBinding

/** A data binding of a layout with no variables, as the data-binding compiler writes one: nothing to bind. */
abstract class StaticBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun hasPendingBindings() = false
    override fun invalidateAll() {}
    override fun onFieldChange(localFieldId: Int, value: Any?, fieldId: Int) = false
}
