/*
 * Mutable holder of one result: a Boolean outcome plus seven non-null string fields.
 */
package id.lanvira.privypassliveness.builder

data class LivenessResult(
    var result: Boolean,
    var fcToken: String,
    var image1: String,
    var image2: String,
    var message: String,
    var providerMessage: String,
    var transactionId: String,
    var usedFace: String,
)
