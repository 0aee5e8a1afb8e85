/*
 * Inflates blu_partial_view, whose root is itself the web view, so root and webView are the same
 * object.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bravinor.webview.BluPartialWebView
import com.id.bussanautofinance.R

/** View binding of layout blu_partial_view: BluPartialView's web view. */
class BluPartialViewBinding private constructor(val root: BluPartialWebView) {
    val webView: BluPartialWebView = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BluPartialViewBinding {
            // The view is inflated unattached and added below only on request. A null parent with
            // attachToParent true therefore skips the add instead of failing.
            val root = inflater.inflate(R.layout.blu_partial_view, parent, false) as BluPartialWebView
            if (attachToParent) parent?.addView(root)
            return BluPartialViewBinding(root)
        }
    }
}
