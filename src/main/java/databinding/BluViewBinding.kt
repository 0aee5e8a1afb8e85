/*
 * Inflates blu_view and looks up its web view and camera view by id, once, when the binding is
 * built.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bravinor.camera.BluCameraView
import com.bravinor.webview.BluWebView
import com.id.bussanautofinance.R

/** View binding of layout blu_view: BluView's web view and document camera. */
class BluViewBinding private constructor(val root: View) {
    val bluWebView: BluWebView = root.findViewById(R.id.bluWebView)
    val bluCameraView: BluCameraView = root.findViewById(R.id.bluCameraView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BluViewBinding {
            // Inflating against the parent without attaching still lets it supply layout params.
            // The add happens only on request, and a null parent skips it.
            val root = inflater.inflate(R.layout.blu_view, parent, false)
            if (attachToParent) parent?.addView(root)
            return BluViewBinding(root)
        }
    }
}
