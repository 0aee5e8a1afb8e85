/*
 * Reads android.os.Build values afresh on each property access and turns any null field into an
 * empty string; the last four are read only on API level 31 and above, where those Build fields
 * exist.
 */
package id.lanvira.privypassliveness.core.utils

import android.os.Build

/** Build fields sent with the device information; the ones an API level lacks are empty. */
object DeviceBuildInfo {
    val hardware: String get() = Build.HARDWARE.orEmpty()
    val manufacturer: String get() = Build.MANUFACTURER.orEmpty()
    val bootloader: String get() = Build.BOOTLOADER.orEmpty()
    val display: String get() = Build.DISPLAY.orEmpty()
    /**
     * The same API level check guards each of the next three fields, so older devices never touch
     * them.
     */
    val odmSku: String get() = if (Build.VERSION.SDK_INT >= 31) Build.ODM_SKU.orEmpty() else ""
    val sku: String get() = if (Build.VERSION.SDK_INT >= 31) Build.SKU.orEmpty() else ""
    val socManufacturer: String get() = if (Build.VERSION.SDK_INT >= 31) Build.SOC_MANUFACTURER.orEmpty() else ""
    val socModel: String get() = if (Build.VERSION.SDK_INT >= 31) Build.SOC_MODEL.orEmpty() else ""
}
