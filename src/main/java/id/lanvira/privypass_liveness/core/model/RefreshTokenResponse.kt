package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * expiresIn and createdAt are Int, so they are limited to the 32-bit signed range.
 */
data class RefreshTokenResponse (

    @c_2("access_token")
    val accessToken: String,
    @c_2("token_type")
    val tokenType: String,
    @c_2("expires_in")
    val expiresIn: Int,
    @c_2("refresh_token")
    val refreshToken: String,
    @c_2("scope")
    val scope: String,
    @c_2("created_at")
    val createdAt: Int
)
