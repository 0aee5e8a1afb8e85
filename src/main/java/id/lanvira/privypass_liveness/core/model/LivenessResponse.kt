package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * The accessToken property is tagged "fc_token" and is required, while transactionId may be null.
 */
data class LivenessResponse(
    @c_2("fc_token")
    var accessToken: String,
    @c_2("transaction_id")
    var transactionId: String?
)
