package id.lanvira.privypassliveness.core.exceptions

/**
 * Holds whether the backend's firewall refused the request (a 403 answered with an HTML page) and
 * its numeric code, both fixed at construction.
 */
class LivenessException(
    val isRestricted: Boolean,
    val errorCode: Int,
    message: String
): Exception(message)
