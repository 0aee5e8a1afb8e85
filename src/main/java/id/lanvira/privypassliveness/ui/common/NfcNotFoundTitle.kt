/*
 * Returns the NFC-not-found title as a () -> String in the stored language.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.getLocalizedString

class NfcNotFoundTitle(
    val language: Language,
    val context: Context
) : () -> String {
    /**
     * Nothing is cached, so each invocation repeats the resource lookup.
     */
    override fun invoke(): String {
        return language.getLocalizedString(
            context, R.string.liveness_title_nfc_not_found
        )
    }
}
