package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * showSecondImage stays false unless a value is given explicitly.
 */
data class SettingsFlow(
    @c_2("show_second_image")
    val showSecondImage: Boolean = false
)
