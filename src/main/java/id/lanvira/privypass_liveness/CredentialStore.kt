/*
 * Read as each request is built, so a change applies only to requests built after it.
 */
package id.lanvira.privypass_liveness

/** The session's merchant credentials, set by PrivypassLivenessBuilder and sent with each backend request. */
object CredentialStore {
    var authorization: String = ""
    var applicationId: String = ""
    var merchantKey: String = ""
}
