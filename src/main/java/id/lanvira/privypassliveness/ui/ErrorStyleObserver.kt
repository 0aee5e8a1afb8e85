/*
 * Applies each emitted liveness setup to the error screen. It first shows the setup's error
 * wording, then colours the status bar, the background and the action button from the theme. Each
 * theme colour comes paired with a bundled fallback resource.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.LivenessSetup
import id.lanvira.privypassliveness.ui.utils.ColorUtils
import id.lanvira.privypassliveness.ui.utils.getColor

internal class ErrorStyleObserver(
    private val fragment: LivenessErrorFragment,
) : (LivenessSetup) -> Unit {

    override fun invoke(setup: LivenessSetup) {
        val ui = setup.uiSetup
        fragment.showError(ui.wordingError)

        val theme = ui.theme
        // The background colour comes from the theme's brandBackground, with lotion as the
        // fallback resource.
        val bgColor = fragment.getColor(
            theme.brandBackground,
            R.color.lotion,
        )
        val bgHex = theme.brandBackground
        // The host and the container get the same bgColor, so they match. An empty background
        // reports isDark as false.
        fragment.setStatusBarColor(
            color = bgColor,
            isDark = bgHex.isNotEmpty() &&
                ColorUtils.isColorDark(bgColor),
        )

        // A null binding skips all view colouring, but the wording and status bar calls above have
        // already run.
        fragment.binding?.let { b ->
            b.root.setBackgroundColor(bgColor)
            // The button background and text each take their own theme value and fallback, accent
            // and white.
            b.livenessButtonAction.setBackground(
                fragment.getColor(
                    theme.brandButtonBackground,
                    R.color.liveness_accent,
                ),
            )
            b.livenessButtonAction.setTextColor(
                fragment.getColor(
                    theme.brandButtonText,
                    R.color.white,
                ),
            )
        }
    }
}
