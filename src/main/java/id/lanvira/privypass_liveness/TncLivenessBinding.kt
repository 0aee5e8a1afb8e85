/*
 * Inflates activity_tnc_liveness with no parent and finds its web view, close button and text
 * once. A missing id throws NullPointerException during construction.
 */
package id.lanvira.privypass_liveness

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.TextView

/** Binding of layout activity_tnc_liveness, as the data-binding compiler writes it (no variables). */
class TncLivenessBinding(root: View) : StaticBinding(root) {
    val webView: WebView = root.findViewById(R.id.web_view)!!
    val closeButton: View = root.findViewById(R.id.close_button)!!
    val tncText: TextView = root.findViewById(R.id.tnc_text)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = TncLivenessBinding(inflater.inflate(R.layout.activity_tnc_liveness, null))
    }
}
