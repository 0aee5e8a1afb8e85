/*
 * Adds one capture-request option to a CameraX use-case builder before it is built; below API 34
 * the builder is left unchanged.
 */
package id.lanvira.privypassliveness.core.utils

import android.hardware.camera2.CaptureRequest
import android.os.Build
import androidx.camera.core.ExtendableBuilder
import androidx.camera.core.impl.Config

/**
 * Asks the camera not to apply its own zoom settings to the liveness use cases (API 34+), the
 * capture-request option camera/CaptureSettings names, set on each use case's config.
 */
object CameraConfigurator {
    fun configure(builder: ExtendableBuilder<*>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val key = CaptureRequest.CONTROL_SETTINGS_OVERRIDE
            // The option id is a fixed prefix plus the key's name, with the CaptureRequest key as
            // its token; the value inserted asks for the zoom override.
            builder.mutableConfig.insertOption(
                Config.Option.create<Any>("camera2.captureRequest.option." + key.name, Any::class.java, key),
                CaptureRequest.CONTROL_SETTINGS_OVERRIDE_ZOOM,
            )
        }
    }
}
