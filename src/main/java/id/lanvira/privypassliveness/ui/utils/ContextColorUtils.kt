/*
 * Resolves a color from a non-empty hex string through ColorUtils.parseHexColor, which gives 0 on
 * bad input. A null or empty string falls back to the resource string, and that string yields
 * transparent if it fails to parse.
 */
package id.lanvira.privypassliveness.ui.utils

import android.content.Context
import android.graphics.Color

internal fun Context.getColor(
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
