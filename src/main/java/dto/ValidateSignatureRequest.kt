/*
 * Bundles a signature with the token, device, channel and mobile number values.
 */
package dto

data class ValidateSignatureRequest(
    val accessToken: String,
    val devicePK: String,
    val deviceId: String,
    val channelId: String,
    val mobileNumber: String,
    val signature: String
)
