/*
 * A callable the boarding fragment runs to open the language picker. It reads the theme colours
 * and the current language from LivenessBoardingFragment and shows the dialog with
 * LanguageSelectedHandler as its callback. It then tells the view model that the boarding step was
 * opened.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.LivenessStep
import id.lanvira.privypassliveness.ui.common.LanguageBottomSheet
import id.lanvira.privypassliveness.ui.common.LanguageDialogs
import id.lanvira.privypassliveness.ui.utils.getColor
import id.lanvira.privypassliveness.ui.viewmodel.LivenessViewModel

internal class BoardingLanguageDialogShower(private val fragment: LivenessBoardingFragment) : () -> Unit {

    /**
     * Every invoke shows the dialog again and resends OPEN_BOARDING, so calling it twice repeats
     * both.
     */
    override fun `invoke`() {
        // Each dialog colour pairs a theme value with a bundled colour resource.
        val theme = fragment.uiConfig.theme
        // requireContext throws when the fragment is not attached, so this must run while it is.
        val context = fragment.requireContext()
        val language = fragment.language
        // The dialog is shown before OPEN_BOARDING reaches the view model; a chosen language comes
        // back through LanguageSelectedHandler.
        LanguageDialogs.show(fragment.getColor(theme.brandModalLanguageText, R.color.blue_grey),
                fragment.getColor(theme.brandModalLanguage, R.color.white), context, language, LanguageSelectedHandler(fragment))
        fragment.viewModel.value.handleEvent(LivenessStep.OPEN_BOARDING)
    }
}
