package id.lanvira.privypass_liveness

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding

/** Binding of layout activity_boarding_liveness, as the data-binding compiler writes it (no variables). */
class BoardingLivenessBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    val tvLanguage: TextView = root.findViewById(R.id.tv_language)!!
    val tvTitle: TextView = root.findViewById(R.id.tv_title)!!
    val tvTnc: TextView = root.findViewById(R.id.tv_tnc)!!
    val btnStart: TextView = root.findViewById(R.id.btn_start)!!
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun hasPendingBindings() = false
    override fun invalidateAll() {}
    override fun onFieldChange(localFieldId: Int, value: Any?, fieldId: Int) = false

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = BoardingLivenessBinding(inflater.inflate(R.layout.activity_boarding_liveness, null))
    }
}
