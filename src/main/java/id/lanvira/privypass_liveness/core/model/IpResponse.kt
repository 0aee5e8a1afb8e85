package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * The origin value is a non-null String, so a missing value can never be represented here.
 */
data class IpResponse(
    @c_2("origin")
    val origin: String
) {
}
