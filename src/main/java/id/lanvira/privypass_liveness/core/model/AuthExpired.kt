/*
 * Mutable flag marking whether authentication has expired; it is false by default.
 */
package id.lanvira.privypass_liveness.core.model

data class AuthExpired(var isExpired: Boolean = false)
