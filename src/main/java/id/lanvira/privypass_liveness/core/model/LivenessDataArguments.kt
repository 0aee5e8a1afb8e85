/*
 * Screen options handed over as a single Serializable object, so every property added here must
 * also be serializable.
 */
package id.lanvira.privypass_liveness.core.model

import java.io.Serializable

data class LivenessDataArguments (
    var isCloseOnFailedVerification: Boolean = true,
    var closeTextOnFailedVerificationID: String = "Kembali",
    var closeTextOnFailedVerificationEN: String = "Back",
    var autoCloseOnErrorVerification: Boolean = false,
    var autoCloseTime: Long = 3000,
    var username: String = "",
    var password: String = "",
    var hexColor: String = ""
) : Serializable
