/*
 * Links a list of ApplicationMediaConfigs to application and config IDs; each field stays null
 * when its JSON key is absent.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class ApplicationSetupMediaConfig(
    @SerializedName("application_id")
    val applicationId: String? = null,
    @SerializedName("config_id")
    val configId: String? = null,
    @SerializedName("configs")
    val configs: List<ApplicationMediaConfigs>? = null
)
