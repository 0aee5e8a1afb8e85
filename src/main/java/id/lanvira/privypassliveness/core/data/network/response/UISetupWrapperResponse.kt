package id.lanvira.privypassliveness.core.data.network.response

import y8.c_2

/**
 * UI configuration wrapper holding the `configs` object.
 */
data class UISetupWrapperResponse(
    @field:c_2("configs") val configs: AppConfigResponse,
)
