/*
 * Wraps NavController.navigate, with or without an argument bundle, so that any exception thrown
 * while navigating is caught and dropped instead of reaching the caller.
 */
package id.lanvira.privypassliveness.ui.utils

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController

internal fun NavController.navigateSafely(@IdRes resId: Int) {
    try {
        this.navigate(resId)
    } catch (ignored: Exception) {
    }
}

internal fun NavController.navigateSafely(@IdRes resId: Int, args: Bundle?) {
    try {
        this.navigate(resId, args)
    } catch (ignored: Exception) {
    }
}
