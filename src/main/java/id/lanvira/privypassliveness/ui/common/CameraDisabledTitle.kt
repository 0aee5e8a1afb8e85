/*
 * Wraps the camera-disabled title resource as a () -> String that yields the text in the held
 * language.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.getLocalizedString

class CameraDisabledTitle(
    val language: Language,
    val context: Context
) : () -> String {

    /**
     * Each call passes the stored context and resource id to getLocalizedString.
     */
    override fun invoke(): String {
        return language.getLocalizedString(
            context,
            R.string.liveness_title_camera_disabled
        )
    }
}
