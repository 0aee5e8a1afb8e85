package id.lanvira.privypass_liveness

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.databinding.ViewDataBinding

/** Binding of layout activity_tnc_liveness, as the data-binding compiler writes it (no variables). */
class TncLivenessBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    val webView: WebView = root.findViewById(R.id.web_view)!!
    val closeButton: View = root.findViewById(R.id.close_button)!!
    val tncText: TextView = root.findViewById(R.id.tnc_text)!!
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun hasPendingBindings() = false
    override fun invalidateAll() {}
    override fun onFieldChange(localFieldId: Int, value: Any?, fieldId: Int) = false

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = TncLivenessBinding(inflater.inflate(R.layout.activity_tnc_liveness, null))
    }
}
