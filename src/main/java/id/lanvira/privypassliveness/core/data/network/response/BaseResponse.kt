package id.lanvira.privypassliveness.core.data.network.response

import com.google.gson.annotations.SerializedName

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
    @field:SerializedName("message")
    val message: String?,

    /**
     * Response payload, may be `null`.
     */
    @field:SerializedName("data")
    val data: T?,

    /**
     * Field-level errors returned when the request fails. Each entry identifies the field and the error.
     */
    @field:SerializedName("errors")
    private val errors: ArrayList<ErrorResponse>?,
) {
    /**
     * A single field-level error returned by the API.
     */
    data class ErrorResponse(

        /** The name of the request field the error refers to. */
        @field:SerializedName("field")
        private val field: String?,

        /** A description of the error for this field. */
        @field:SerializedName("error")
        private val message: String?,
    )
}
