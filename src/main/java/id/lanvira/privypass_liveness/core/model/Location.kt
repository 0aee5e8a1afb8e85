/*
 * Gson model whose long and lat properties map to the "longitude" and "latitude" keys as nullable
 * floats.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class Location(
    @SerializedName("longitude")
    var long : Float? = null,
    @SerializedName("latitude")
    var lat : Float? = null,
)
