package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * Unless overwritten, clientId and clientScret send their own key names as values.
 */
data class RefreshTokenBody (

    @c_2("refresh_token")
    var refreshToken: String? = "",
    @c_2("grant_type")
    var grantType: String = "refresh_token",
    @c_2("client_id")
    var clientId: String = "client_id",
    @c_2("client_secret")
    var clientScret: String = "client_secret",
)
