/*
 * Gson model for a decoded payload: numeric exp and iat, an iss string and a nested additional
 * object.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class XCSRFDecode(
    @SerializedName("exp")
    val exp: Float,
    @SerializedName("iat")
    val iat: Float,
    @SerializedName("iss")
    val iss: String,
    @SerializedName("additional")
    val additional: XCSRFAdditional
)
