/*
 * Gson model for the nested application and channel identifiers carried in the decoded payload.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class XCSRFAdditional(
    @SerializedName("application_id")
    val applicationId: String,
    @SerializedName("channel_id")
    val channelId: String
)
