/*
 * Maps each SizeMode to a text size in sp: Normal 20, Large 24.
 */
package id.lanvira.privypassliveness.ui.utils

import id.lanvira.privypassliveness.domain.model.SizeMode

internal fun SizeMode.getFontSizeSp(): Float {
    return when (this) {
        SizeMode.Normal -> 20f
        SizeMode.Large -> 24f
    }
}
