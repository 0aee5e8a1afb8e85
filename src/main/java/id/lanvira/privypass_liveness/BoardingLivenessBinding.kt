/*
 * Inflates activity_boarding_liveness with no parent and looks up its four views once. The !!
 * makes construction throw NullPointerException if any id is missing from the layout.
 */
package id.lanvira.privypass_liveness

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

/** Binding of layout activity_boarding_liveness, as the data-binding compiler writes it (no variables). */
class BoardingLivenessBinding(root: View) : StaticBinding(root) {
    val tvLanguage: TextView = root.findViewById(R.id.tv_language)!!
    val tvTitle: TextView = root.findViewById(R.id.tv_title)!!
    val tvTnc: TextView = root.findViewById(R.id.tv_tnc)!!
    val btnStart: TextView = root.findViewById(R.id.btn_start)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = BoardingLivenessBinding(inflater.inflate(R.layout.activity_boarding_liveness, null))
    }
}
