/*
 * Groups the branding assets and the workflow configuration that together make up the application
 * setup payload.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class ApplicationSetupData(
    @SerializedName("application_assets")
    val applicationAssets: ApplicationAssets,
    @SerializedName("application_configs")
    val applicationConfigs: ApplicationConfig
)
