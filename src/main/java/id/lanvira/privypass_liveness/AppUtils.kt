/*
 * Reads and writes strings in one private preferences file shared across the SDK, and switches
 * view visibility. Writes use apply, so the disk write happens later, but the next read sees the
 * value at once.
 */
package id.lanvira.privypass_liveness

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Base64
import android.view.View
import android.widget.ImageView

/** Preferences of the SDK and view visibility helpers. */
object AppUtils {
    private const val PREFS = "privypass_liveness"

    /**
     * Returns null when the key was never saved.
     */
    fun getPref(context: Context, key: String): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null)

    fun savePref(context: Context, key: String, value: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        // GONE also gives up the view's layout space, unlike INVISIBLE below.
        view.visibility = View.GONE
    }

    fun invisible(view: View) {
        view.visibility = View.INVISIBLE
    }

    fun setDrawable(view: ImageView, drawable: Drawable?) {
        view.setImageDrawable(drawable)
    }

    /** The text of a Base64 (URL-safe, as in a JWT) value. */
    fun decodeBase64(value: String): String = String(Base64.decode(value, Base64.URL_SAFE))
}
