package id.lanvira.privypassliveness.core.utils

import android.os.Build

/** Device checks of the liveness flow. */
object DeviceUtils {
    /** Whether the build properties are those of an Android emulator image. */
    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" ||
            Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator")
}
