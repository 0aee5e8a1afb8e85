package id.lanvira.privypassliveness.core.exceptions

/**
 * Holds whether the failure is recoverable and its numeric code, both fixed at construction.
 */
class LivenessException(
    val recoverable: Boolean,
    val errorCode: Int,
    message: String
): Exception(message)
