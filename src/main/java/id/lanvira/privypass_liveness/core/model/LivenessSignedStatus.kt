package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * The status value is a required, immutable String, and it is the class's only field.
 */
data class LivenessSignedStatus(
    @c_2("status")
    val status: String
)
