/*
 * Keeps the PermissionListener a module passes in and asks the system through the activity's own
 * requestPermissions. When results arrive it forwards them, and drops the listener once it reports
 * them handled.
 */
package host

import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener

/**
 * The app's screen for the start, where its MainActivity (a ReactActivity) can't be created: the React host it
 * opens needs the JavaScript runtime (Hermes), which is native. It asks for permissions as ReactActivity does,
 * handing the user's answer to the module's listener.
 */
class AppScreen : AppCompatActivity(), PermissionAwareActivity {
    private var listener: PermissionListener? = null

    override fun requestPermissions(permissions: Array<String>, requestCode: Int, listener: PermissionListener?) {
        this.listener = listener
        requestPermissions(permissions, requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A listener that returns false stays registered and also receives later results.
        if (listener?.onRequestPermissionsResult(requestCode, permissions, grantResults) == true) listener = null
    }
}
