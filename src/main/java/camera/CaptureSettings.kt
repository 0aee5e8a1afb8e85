/*
 * On API 34 and later, passes CONTROL_SETTINGS_OVERRIDE with the ZOOM override value and the
 * caller's priority to options.g; on older releases applySettingsOverride does nothing.
 */
package camera

import android.hardware.camera2.CaptureRequest
import android.os.Build
import androidx.camera.core.impl.Config

object CaptureSettings {
    @JvmStatic
    fun applySettingsOverride(
        options: s.a_2.a_3,
        priority: Config.OptionPriority
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            //  Setting supported by API >= 34
            options.g(
                CaptureRequest.CONTROL_SETTINGS_OVERRIDE,
                CaptureRequest.CONTROL_SETTINGS_OVERRIDE_ZOOM,
                priority
            )
        }
    }
}
