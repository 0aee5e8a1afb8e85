package id.lanvira.privypassliveness.core.data.network.response

import com.google.gson.annotations.SerializedName

/**
 * UI configuration wrapper holding the `configs` object.
 */
data class UISetupWrapperResponse(
    @field:SerializedName("configs") val configs: AppConfigResponse,
)
