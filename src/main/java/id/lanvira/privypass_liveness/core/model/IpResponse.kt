/*
 * Gson model exposing only the "origin" string of a response.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class IpResponse(
    @SerializedName("origin")
    val origin: String
) {
}
