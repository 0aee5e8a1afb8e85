package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * The additional value is nullable and defaults to null, so callers must handle its absence.
 */
data class DecodedResultLiveness(
    @c_2("additional")
    var additional: AdditionalDecodedResultLiveness? = null
)
