package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * Holds one required, non-null URL string, with no default provided.
 */
data class SignedUrl(
    @c_2("user_landing_url")
    val userLandingUrl: String
)
