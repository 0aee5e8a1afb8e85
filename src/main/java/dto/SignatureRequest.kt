/*
 * Pairs an auth code with its signature in one value.
 */
package dto

data class SignatureRequest(val authCode: String, val signature: String)
