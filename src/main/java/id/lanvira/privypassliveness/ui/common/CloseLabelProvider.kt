package id.lanvira.privypassliveness.ui.common

import android.content.Context
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.getLocalizedString

/**
 * Fallback button label passed to getDescriptionOrDefault; the string is looked up only when
 * invoked.
 */
internal class CloseLabelProvider(
  private val language: Language,
  private val context: Context
) : () -> String {
  override fun invoke(): String =
    language.getLocalizedString(context, R.string.liveness_button_close)
}
