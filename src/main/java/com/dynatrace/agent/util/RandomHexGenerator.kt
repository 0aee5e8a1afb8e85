/*
 * Builds lowercase hex strings from SecureRandom bytes, two characters per byte.
 */
package com.dynatrace.agent.util

import java.security.SecureRandom

object RandomHexGenerator {

    @JvmStatic
    fun randomHex(byteLength: Int): String {
        val bytes = ByteArray(byteLength).also { SecureRandom().nextBytes(it) }
        return buildString {
            repeat(byteLength) {
                // Masking undoes sign extension, so byte -1 becomes 255 ("ff").
                val v = bytes[it].toInt() and 0xFF
                val hex = Integer.toHexString(v)
                // Pads single-digit values, so 10 gives "0a".
                if (hex.length == 1) append('0')
                append(hex)
            }
        }
    }
}
