package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * Only message may be null; code, state and status are always required.
 */
data class ErrorData(
    @c_2("code")
    val code: Int,
    @c_2("state")
    val state: String,
    @c_2("status")
    val status: String,
    @c_2("message")
    val message: String?
)
