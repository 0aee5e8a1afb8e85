package id.lanvira.privypass_liveness

import android.content.Context
import android.view.View

/** Preferences of the SDK and view visibility helpers. */
object AppUtils {
    private const val PREFS = "privypass_liveness"

    fun getPref(context: Context, key: String): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null)

    fun savePref(context: Context, key: String, value: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
