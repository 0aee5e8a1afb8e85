/*
 * Wraps the localized multiple-faces feedback message as a no-argument function, so callers can
 * hold it and get the text only when they call it.
 */
package id.lanvira.privypassliveness.ui.utils

import android.content.Context
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.getLocalizedString

internal class FaceMultipleText(
    private val feedback: Language,
    private val context: Context
) : () -> CharSequence {
    override fun invoke(): CharSequence {
        // Looked up on every invoke; nothing is cached at construction.
        val string = feedback.getLocalizedString(
            context,
            R.string.liveness_text_face_multiple
        )

        return string
    }

}
