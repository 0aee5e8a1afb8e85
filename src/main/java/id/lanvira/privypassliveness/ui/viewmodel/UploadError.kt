/*
 * The failed upload of a capture's video. The network flag is set for an IOException and the
 * restricted flag comes from a LivenessException.
 */
package id.lanvira.privypassliveness.ui.viewmodel

/**
 * Sent by submitResultCoroutine on failure. Code 0 marks a non-repository error.
 */
internal data class UploadError(val isNetwork: Boolean, val isRestricted: Boolean, val message: String, val code: Int) : UploadState {
    override fun toString() = "Error(isNetwork=$isNetwork, isRestricted=$isRestricted, message=$message, code=$code)"
}
