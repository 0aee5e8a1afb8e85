/*
 * Holds one process-wide set of session values that callers read at use time rather than copying.
 * Until the builder writes them, strings are empty, flags false and colours null.
 */
package id.lanvira.privypassliveness.builder

/**
 * The session's settings, shared by the builder, the backend client and the screens. The most
 * recently built PrivypassLiveness writes them; each value has one name here.
 */
object LivenessConfig {
    var applicationId = ""
    var privateKey = ""
    /** The backend's RSA public key (Base64 of its PEM): encrypts request signatures, checks response ones. */
    var publicKey = ""
    var salt = ""
    var clientId = ""
    var clientSecret = ""
    var channelCode = ""
    /** The backend's base URL, from the environment the builder is given. */
    var baseUrl = ""
    /** Only requests whose URL contains it are signed (the liveness backend), from the environment. */
    var liveCheckConstant = ""
    var userLandingUrl = ""
    /**
     * Encrypted into the X-Identifier-Number header of the landing, liveness and health-check
     * requests.
     */
    var nik = ""
    var metadata = ""
    var androidId = ""
    var csrfToken = ""
    var clientPublicIpAddress = ""
    var token = ""
    var sessionKey = ""
    /**
     * Sent as the text true or false in the Auto-Time header of the liveness submission;
     * isAutoTimeZone goes likewise as Auto-TimeZone.
     */
    var isAutoTime = false
    var isAutoTimeZone = false

    var backgroundColor: Int? = null
    var loadingIndicatorColor: Int? = null
    var loadingIndicatorTitleColor: Int? = null
    var buttonColor: Int? = null
    var buttonTextColor: Int? = null
}
