package id.lanvira.privypassliveness.ui.viewmodel

/**
 * Sent by fetchResult, holding the message returned by the upload.
 */
internal data class MessageSuccess(val message: String) : ErrorState {
    override fun toString() = "Success(message=$message)"
}
