/*
 * Restyles the NFC screen whenever a LivenessSetup arrives. It paints the root background, status
 * bar, toolbar and action button from the setup's theme and configs, then refreshes the rest of
 * the UI. Each color goes through FragmentColorUtils with a fallback color resource. When the
 * fragment has no view binding, the styling is skipped, but updateUi still runs.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.LivenessSetup
import id.lanvira.privypassliveness.ui.common.LivenessToolbar
import id.lanvira.privypassliveness.ui.utils.ColorUtils
import id.lanvira.privypassliveness.ui.utils.FragmentColorUtils

internal class NfcStateObserver(
    private val fragment: LivenessNFCFragment
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val setup = value as LivenessSetup

        val theme = setup.uiSetup.theme
        val configs = setup.uiSetup.configs

        val binding = fragment.binding
        if (binding != null) {
            binding.root.setBackgroundColor(
                FragmentColorUtils.getColor(fragment, theme.backgroundColor, R.color.lotion)
            )
            // The status bar takes the same resolved color as the root background, so the two
            // always match.
            val statusBarColor = FragmentColorUtils.getColor(fragment, theme.backgroundColor, R.color.lotion)
            val backgroundColor = theme.backgroundColor
            // An empty color string counts as a dark background
            fragment.setStatusBarColor(
                statusBarColor,
                if (backgroundColor.isEmpty()) false else ColorUtils.isLightColor(statusBarColor)
            )

            val toolbar: LivenessToolbar = binding.toolbar
            toolbar.setLanguage(fragment.livenessConfig)
            // The toolbar shows if either the header or the close button is wanted, but the logo
            // and language chooser also need the header. So showHeader false with showCloseButton
            // true gives a toolbar with only the close button.
            toolbar.setVisibility(configs.showHeader || configs.showCloseButton)
            toolbar.setCloseButtonVisibility(configs.showCloseButton)
            toolbar.setBrandLogoVisibility(configs.showHeader && configs.showBrandLogo)
            toolbar.setLanguageChooserVisibility(configs.showHeader && configs.showLanguageChooser)
            toolbar.setTextColor(theme.toolbarTextColor)
            toolbar.setBackground(theme.toolbarBackgroundColor)
            toolbar.setButtonLanguageBorder(theme.languageButtonBorderColor)
            toolbar.setupLogo(setup.uiSetup.logo)

            binding.actionButton.setBackground(
                FragmentColorUtils.getColor(fragment, theme.buttonColor, R.color.red_40)
            )
            binding.actionButton.setTextColor(
                FragmentColorUtils.getColor(fragment, theme.buttonTextColor, R.color.white)
            )
        }

        fragment.updateUi()
    }
}
