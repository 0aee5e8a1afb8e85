package id.lanvira.privypass_liveness

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.databinding.ViewDataBinding

/** Binding of layout activity_implement_asset, as the data-binding compiler writes it (no variables). */
class ImplementAssetBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    val progress: ProgressBar = root.findViewById(R.id.progress)!!
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun hasPendingBindings() = false
    override fun invalidateAll() {}
    override fun onFieldChange(localFieldId: Int, value: Any?, fieldId: Int) = false

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ImplementAssetBinding(inflater.inflate(R.layout.activity_implement_asset, null))
    }
}
