package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * additional is non-nullable here, while exp and iat are held as Float.
 */
data class XCSRFDecode(
    @c_2("exp")
    val exp: Float,
    @c_2("iat")
    val iat: Float,
    @c_2("iss")
    val iss: String,
    @c_2("additional")
    val additional: XCSRFAdditional
)
