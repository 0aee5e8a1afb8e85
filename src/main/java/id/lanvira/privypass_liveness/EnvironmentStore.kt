/*
 * Global and mutable. Every request URL is this prefix plus the endpoint.
 */
package id.lanvira.privypass_liveness

/** The backend's base URL of the chosen environment, set by PrivypassLivenessBuilder.setENV. */
object EnvironmentStore {
    var baseUrl: String = ""
}
