/*
 * Parsed from show_second_image, and false when that key is absent.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class SettingsFlow(
    @SerializedName("show_second_image")
    val showSecondImage: Boolean = false
)
