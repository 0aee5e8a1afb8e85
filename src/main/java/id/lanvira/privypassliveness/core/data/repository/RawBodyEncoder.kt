/*
 * Serves as a String-to-String function that turns text into single-line Base64; for example, hi
 * becomes aGk=.
 */
package id.lanvira.privypassliveness.core.data.repository

import id.lanvira.privypassliveness.core.utils.CryptoUtils

/**
 * Returns the raw body Base64-encoded with the standard alphabet, not the URL-safe one.
 */
private object RawBodyEncoder : (String) -> String {
    override fun invoke(rawBody: String): String =
        CryptoUtils.encodeToBase64(rawBody, urlSafe = false)
}
