/*
 * Holds one liveness outcome: ids, a pass flag, messages and the face used.
 */
package id.lanvira.privypassliveness.domain.model

internal data class Liveness(
    val transactionId: String,
    val fcToken: String,
    val result: Boolean,
    val message: String,
    val providerMessage: String,
    val usedFace: String
)
