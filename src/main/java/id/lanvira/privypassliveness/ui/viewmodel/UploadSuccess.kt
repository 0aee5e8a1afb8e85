/*
 * The successful upload of a capture's video, printed as Success(...).
 */
package id.lanvira.privypassliveness.ui.viewmodel

/**
 * Sent by submitResultCoroutine, holding the message returned by the upload.
 */
internal data class UploadSuccess(val message: String) : UploadState {
    override fun toString() = "Success(message=$message)"
}
