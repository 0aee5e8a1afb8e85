package id.lanvira.privypassliveness.ui.utils

import android.graphics.Color

internal object ColorUtils {
    fun parseHexColor(hex: String): Int = with(hex) {
        try {
            if (length == 9 && this[0] == '#') {
                // 8-digit hex color in #RRGGBBAA form, reordered to the #AARRGGBB form Color.parseColor expects
                val alpha = substring(7)
                // Example: "#FF000080" becomes "#80FF0000", which is red at about half opacity.
                val colorRGB = substring(1, 7)
                Color.parseColor("#$alpha$colorRGB")
            } else {
                Color.parseColor(this) // Default parsing
            }
        } catch (e: Exception) {
            0 // Fallback to transparent if parsing fails
        }
    }

    // Function to determine if a color is dark
    fun isColorDark(color: Int): Boolean {
        // Weighted luma scaled to 0..1. Example: pure red gives 0.299, which counts as dark.
        val brightness =
            (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
        return brightness < 0.5 // Consider it dark if brightness is below 50%
    }
}
