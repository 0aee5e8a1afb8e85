package id.lanvira.privypass_liveness.core.model

import wg.a_2
import wg.c_2

/**
 * firstImage pairs with the "face_1" tag and secondImage with "face_2". Both images default to
 * null.
 */
data class LivenessParam(
    @a_2
    @c_2("face_1")
    var firstImage: String? = null,
    @a_2
    @c_2("face_2")
    var secondImage: String? = null
)
