/*
 * Gson model that maps "fc_token" to accessToken; transactionId is nullable, while accessToken is
 * not.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class LivenessResponse(
    @SerializedName("fc_token")
    var accessToken: String,
    @SerializedName("transaction_id")
    var transactionId: String?
)
