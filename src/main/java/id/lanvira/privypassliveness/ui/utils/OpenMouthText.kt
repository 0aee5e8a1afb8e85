/*
 * Supplies the open-mouth prompt as a no-argument string function, fetched in the held language
 * through the context each time.
 */
package id.lanvira.privypassliveness.ui.utils

import android.content.Context
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.getLocalizedString

internal class OpenMouthText(
    private val language: Language,
    private val context: Context,
) : (() -> String) {
    override fun invoke(): String = language.getLocalizedString(
        context,
        R.string.liveness_text_face_open_mouth
    )
}
