package id.lanvira.privypassliveness.ui.common

import id.lanvira.privypassliveness.domain.model.Language

/**
 * Language-change listener that ignores the selection, for callers that need no reaction.
 */
object NoOpLanguageListener : (Language) -> Unit {
  override fun invoke(language: Language) {}
}
