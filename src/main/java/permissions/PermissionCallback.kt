/*
 * Decides which of three callbacks to fire for a set of runtime permissions, without requesting
 * them itself. The companion's check methods first ask whether any permission is missing. If so, a
 * rationale flag on any one permission routes to onPermissionPreviouslyDenied, and otherwise to
 * onNeedPermission. With nothing missing, they route to onPermissionAlreadyGranted. Each call
 * fires at most one callback and passes the caller's requestCode through unchanged.
 */
package permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat

interface PermissionCallback {
    /**
     * A method called when the required permission is not granted.
     */
    fun onNeedPermission(permissions: Array<String>, requestCode: Int)

    /**
     * A method called when a required permission was denied before and a rationale should be shown.
     */
    fun onPermissionPreviouslyDenied(permissions: Array<String>, requestCode: Int)

    /**
     * A method called when all required permissions are already granted.
     */
    fun onPermissionAlreadyGranted(requestCode: Int)

    fun onPermissionsDenied(requestCode: Int, permissions: List<String>)

    companion object PermissionHelper {
        /**
         * Returns true when any of the permissions is not granted yet.
         */
        fun lacksPermissions(context: Context, permissions: Array<String>): Boolean {
            // Stops at the first missing permission; an empty array returns false, so it counts as
            // all granted.
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return true
                }
            }
            return false
        }

        fun checkAndRequest(
            activity: AppCompatActivity, permissions: Array<String>,
            callback: PermissionCallback, requestCode: Int
        ) {
            if (lacksPermissions(activity, permissions)) {
                for (permission in permissions) {
                    // The first permission with its rationale flag set ends the loop; with
                    // [CAMERA, AUDIO] and only AUDIO flagged, CAMERA is checked, then AUDIO fires
                    // the callback.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            permission
                        )
                    ) {
                        callback.onPermissionPreviouslyDenied(permissions, requestCode)
                        return
                    }
                }
                // Reached only when something is missing and no rationale is due, for example the
                // first time a permission is asked for.
                callback.onNeedPermission(permissions, requestCode)
            } else {
                callback.onPermissionAlreadyGranted(requestCode)
            }
        }

        fun checkAndRequestFromFragment(
            fragment: Fragment, permissions: Array<String>,
            callback: PermissionCallback, requestCode: Int
        ) {
            // A fragment without an attached context fires no callback at all, so the caller gets
            // no answer.
            val context = fragment.context ?: return
            if (lacksPermissions(context, permissions)) {
                for (permission in permissions) {
                    if (fragment.shouldShowRequestPermissionRationale(permission)) {
                        callback.onPermissionPreviouslyDenied(permissions, requestCode)
                        return
                    }
                }
                callback.onNeedPermission(permissions, requestCode)
            } else {
                callback.onPermissionAlreadyGranted(requestCode)
            }
        }
    }
}
