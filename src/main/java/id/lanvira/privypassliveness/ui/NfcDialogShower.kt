package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.ui.common.LanguageDialogs
import id.lanvira.privypassliveness.ui.utils.NotNullHashMap

/**
 * Opens the language dialog themed from the current config's modalLanguageText and modalLanguage
 * entries. The theme is read on every call, and the chosen language goes to
 * NfcLanguageChangeHandler.
 */
class NfcDialogShower(private val fragment: LivenessNFCFragment) : () -> Unit {
    override operator fun invoke() {
        val finalTheme = fragment.getUiConfig().theme
        LanguageDialogs.show(
            NotNullHashMap(
                fragment,
                finalTheme.modalLanguageText,
                R.color.blue_grey
            ),
            NotNullHashMap(
                fragment,
                finalTheme.modalLanguage,
                R.color.white
            ),
            fragment.requireContext(),
            fragment.currentLanguage(),
            NfcLanguageChangeHandler(fragment)
        )
    }
}
