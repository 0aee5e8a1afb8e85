package id.lanvira.privypassliveness.core.data.network.response

import y8.c_2

/**
 * Generic API response wrapper.
 *
 * API responses share this structure:
 * - [message]: Response message.
 * - [data]: Response payload (may be null).
 * - [errors]: List of field-level errors (may be null).
 */
data class BaseResponse<T>(

    /**
     * Response message.
     */
    @field:c_2("message")
    val message: String?,

    /**
     * Response payload, may be `null`.
     */
    @field:c_2("data")
    val data: T?,

    /**
     * Field-level errors returned when the request fails. Each entry identifies the field and the error.
     */
    @field:c_2("errors")
    private val errors: ArrayList<ErrorResponse>?,
) {
    /**
     * A single field-level error returned by the API.
     */
    data class ErrorResponse(

        /** The name of the request field the error refers to. */
        @field:c_2("field")
        private val field: String?,

        /** A description of the error for this field. */
        @field:c_2("error")
        private val message: String?,
    )
}
