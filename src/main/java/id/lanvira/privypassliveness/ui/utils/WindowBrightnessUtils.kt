/*
 * Forces a window's screen brightness to full, or clears that override so the system setting
 * applies again. A null window makes both calls do nothing.
 */
package id.lanvira.privypassliveness.ui.utils

import android.view.Window
import android.view.WindowManager

fun setMaxBrightness(window: Window?) {
    val layoutParams = window?.attributes?.apply {
        screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
    }

    // Writing the edited params back is what makes the window apply the new brightness.
    window?.attributes = layoutParams
}

fun resetBrightness(window: Window?) {
    val layoutParams = window?.attributes?.apply {
        screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
    }

    window?.attributes = layoutParams
}
