/*
 * Gson model pairing a field name with its error text, which is read from the "error" key rather
 * than "message".
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName("field")
    val field: String,
    @SerializedName("error")
    val message: String
)
