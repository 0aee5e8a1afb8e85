/*
 * Gson model of an error payload; code, state and status are declared non-null, while message may
 * be null.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class ErrorData(
    @SerializedName("code")
    val code: Int,
    @SerializedName("state")
    val state: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("message")
    val message: String?
)
