package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.ui.common.LanguageDialogs
import id.lanvira.privypassliveness.ui.utils.getColor

/**
 * Opens the language dialog themed from the current theme's brandModalLanguageText and
 * brandModalLanguage entries. The theme is read on every call, and the chosen language goes to
 * NfcLanguageChangeHandler.
 */
class NfcDialogShower(private val fragment: LivenessNFCFragment) : () -> Unit {
    override operator fun invoke() {
        val theme = fragment.uiConfig.theme
        LanguageDialogs.show(
            fragment.getColor(theme.brandModalLanguageText,
                R.color.blue_grey
            ),
            fragment.getColor(theme.brandModalLanguage,
                R.color.white
            ),
            fragment.requireContext(),
            fragment.language,
            NfcLanguageChangeHandler(fragment)
        )
    }
}
