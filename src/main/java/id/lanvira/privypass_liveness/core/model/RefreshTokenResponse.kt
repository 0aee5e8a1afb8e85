/*
 * Reply to a token refresh, with Gson filling each property from the JSON key in its annotation.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

/**
 * The properties are non-null types, but Gson sets fields reflectively, so a missing key can still
 * leave one null.
 */
data class RefreshTokenResponse (

    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("token_type")
    val tokenType: String,
    @SerializedName("expires_in")
    val expiresIn: Int,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("scope")
    val scope: String,
    @SerializedName("created_at")
    val createdAt: Int
)
