/*
 * Request body for a token refresh, which Gson serializes under the annotated snake_case keys.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

/**
 * All properties have defaults, so RefreshTokenBody() already carries grant_type refresh_token.
 */
data class RefreshTokenBody (

    @SerializedName("refresh_token")
    var refreshToken: String? = "",
    @SerializedName("grant_type")
    var grantType: String = "refresh_token",
    @SerializedName("client_id")
    var clientId: String = "client_id",
    @SerializedName("client_secret")
    var clientScret: String = "client_secret",
)
