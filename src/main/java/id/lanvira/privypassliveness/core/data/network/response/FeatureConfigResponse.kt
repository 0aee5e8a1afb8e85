package id.lanvira.privypassliveness.core.data.network.response

import y8.c_2

/**
 * Feature activation status from the liveness config API.
 */
data class FeatureConfigResponse(
    @field:c_2("code") val code: String?,
    @field:c_2("is_active") val isActive: Boolean?,
)
