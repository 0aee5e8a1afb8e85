package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * The message property is tagged "error", not "message"; keep the tag when renaming it.
 */
data class ErrorResponse(
    @c_2("field")
    val field: String,
    @c_2("error")
    val message: String
)
