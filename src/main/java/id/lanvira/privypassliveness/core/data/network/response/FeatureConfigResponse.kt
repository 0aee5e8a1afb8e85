package id.lanvira.privypassliveness.core.data.network.response

import com.google.gson.annotations.SerializedName

/**
 * Feature activation status from the liveness config API.
 */
data class FeatureConfigResponse(
    @field:SerializedName("code") val code: String?,
    @field:SerializedName("is_active") val isActive: Boolean?,
)
