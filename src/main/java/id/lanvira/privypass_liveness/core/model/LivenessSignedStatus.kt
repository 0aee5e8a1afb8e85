/*
 * Gson model carrying a single status string from a signed-status response.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class LivenessSignedStatus(
    @SerializedName("status")
    val status: String
)
