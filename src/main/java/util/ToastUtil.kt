/*
 * Wraps Toast.makeText with LENGTH_LONG; it must be called on a thread with a Looper, normally the
 * main one.
 */
package util

import android.content.Context
import android.widget.Toast

/** Shows a long toast. */
class ToastUtil {
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
