package id.lanvira.privypassliveness.core.exceptions

/**
 * Holds whether the failure is recoverable and its numeric code, both fixed at construction.
 */
class LivenessException(
    private val recoverable: Boolean,
    private val errorCode: Int,
    message: String
): Exception(message) {
    fun isRecoverable() = recoverable

    fun getErrorCode() = errorCode
}
