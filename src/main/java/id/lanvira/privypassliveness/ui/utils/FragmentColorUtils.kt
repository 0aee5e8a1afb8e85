/*
 * Does the same as the Context color helper, but reads the fallback through the fragment's
 * resources. A non-empty hex string wins, a bad resource string gives transparent, and a bad hex
 * string gives 0.
 */
package id.lanvira.privypassliveness.ui.utils

import android.graphics.Color
import androidx.fragment.app.Fragment

internal fun Fragment.getColor(
    hexString: String?,
    resource: Int,
): Int {
    return (hexString?.takeIf { it.isNotEmpty() })?.let {
        return ColorUtils.parseHexColor(it)
    } ?: kotlin.run {
        val resourceColor = resources.getString(resource)
        try {
            return Color.parseColor(resourceColor)
        } catch (ignored: Exception) {
            return Color.TRANSPARENT
        }
    }
}
