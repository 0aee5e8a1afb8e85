/*
 * Mutable result of a liveness check, with every field nullable and null until set.
 */
package id.lanvira.privypass_liveness.core.model

data class ResultLiveness(
    var result: Boolean? = null,
    var accessToken: String? = null,
    var firstImage: String? = null,
    var secondImage: String? = null,
    var message: String? = null,
    var transactionId: String? = null
)
