/*
 * Wraps the try-again button label resource so it can be passed wherever a () -> String text
 * supplier is taken.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.getLocalizedString

/**
 * Localized try-again label. Resolved on each call.
 */
class TryAgainLabel(
    val language: Language,
    val context: Context
) : () -> String {
    /**
     * The lookup uses the context held since construction.
     */
    override fun invoke(): String {
        return language.getLocalizedString(
            context, R.string.liveness_button_try_again
        )
    }
}
