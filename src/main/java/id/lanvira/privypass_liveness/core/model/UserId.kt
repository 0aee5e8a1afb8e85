/*
 * Bundles lanvira_id, the device fields and xcsrf_token, each mapped by Gson to its annotated key,
 * all as mutable var properties.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class UserId(

    @SerializedName("lanvira_id")
    var lanviraId: String,
    @SerializedName("device_id")
    var deviceId: String,
    @SerializedName("device_name")
    var deviceName: String,
    @SerializedName("device_token")
    var deviceToken: String,
    @SerializedName("xcsrf_token")
    var csrfToken: String


)
