/*
 * Function object that returns the camera-unavailable description in the language given at
 * construction.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.getLocalizedString

class CameraUnavailableDesc(
    val language: Language,
    val context: Context
) : () -> String {
    /**
     * The language is a fixed val, so switching languages needs a new instance.
     */
    override fun invoke(): String {
        return language.getLocalizedString(
            context, R.string.liveness_desc_camera_unavailable)
    }
}
