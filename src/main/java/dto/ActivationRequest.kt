/*
 * Activation fields. activationMessage is null unless given.
 */
package dto

data class ActivationRequest(
    val accessToken: String,
    val mobileNumber: String,
    val deviceId: String,
    val devicePK: String,
    val channelId: String,
    val activationMessage: String? = null
)
