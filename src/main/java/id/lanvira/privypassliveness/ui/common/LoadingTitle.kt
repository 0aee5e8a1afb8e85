/*
 * Function object returning the localized loading title for the held Language and Context,
 * resolved anew each time it is invoked, never cached.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.getLocalizedString

class LoadingTitle(private val settings: Language, private val context: Context) : () -> String {
    override fun invoke(): String {
        return settings.getLocalizedString(context, R.string.liveness_title_liveness_loading)
    }
}
