package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * The long property is tagged "longitude" and lat is tagged "latitude". Both default to null.
 */
data class Location(
    @c_2("longitude")
    var long : Float? = null,
    @c_2("latitude")
    var lat : Float? = null,
)
