/*
 * A keyed media setting with an enabled flag; value is typed Any, so any JSON shape is accepted.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class ApplicationMediaConfigs(
    @SerializedName("key")
    val key: String? = null,
    @SerializedName("value")
    val value: Any? = null,
    @SerializedName("enabled")
    val enabled: Boolean? = null
)
