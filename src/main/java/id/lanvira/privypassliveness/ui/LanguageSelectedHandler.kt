/*
 * Stores the chosen language in the boarding view model, then shows it on the toolbar if the
 * binding still exists.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.domain.model.Language

class LanguageSelectedHandler(private val fragment: LivenessBoardingFragment) :
    (Language) -> Unit {
    override fun invoke(it: Language) {
        fragment.viewModel.value.updateLanguage(it)
        fragment.binding?.livenessToolbar?.setLanguage(it)
    }
}
