/*
 * Provides crypto and formatting helpers: keyed HMAC digests returned as hex or Base64 text,
 * SHA-256 digests as hex, random numeric codes that avoid easily guessed patterns, and readable
 * messages for secure storage and device binding error codes. The only shared state is one
 * SecureRandom instance, used by the code generator; the other helpers are independent and can be
 * called in any order.
 */
package app.security

import android.util.Base64
import com.oblebex.blu.token.utils.HmacEncoding
import com.cyvevex.obneza.sdk.utils.devicebinding.DeviceBindingSDKException
import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorageSDKException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
object CryptoHelper {

    /**
     * Created once and reused by every call to generateRandomDigits.
     */
    private val secureRandom = SecureRandom()

    fun logMessage(message: String){
    }
    fun hmac(
        message: String,
        key: String,
        algorithm: String = "HmacSHA256",
        encoding: HmacEncoding = HmacEncoding.HEX
    ): String {
        // Any failure, such as an unknown algorithm name, yields an empty string instead of an
        // exception; a real HMAC is never empty, so callers can treat an empty result as failure.
        return try {
            val hmac = Mac.getInstance(algorithm)
            val secretKey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), algorithm)

            hmac.init(secretKey)

            val messageBytes = message.toByteArray(Charsets.UTF_8)
            val digestBytes = hmac.doFinal(messageBytes)

            // With HmacSHA256 the 32-byte digest becomes 64 lowercase hex characters or 44 Base64
            // characters; every encoding other than BASE64 produces hex.
            when (encoding) {
                HmacEncoding.BASE64 -> {
                    // Base64.DEFAULT wraps long output and ends it with a newline, which the
                    // replace removes so the result is a single line.
                    Base64.encodeToString(digestBytes, Base64.DEFAULT)
                        .replace(System.lineSeparator(), "")
                }

                else -> {
                    digestBytes.bytesToHex()
                        .replace(System.lineSeparator(), "")
                }
            }
        } catch (e: Exception) {
            logMessage(e.message.orEmpty())
            ""
        }
    }

    private fun ByteArray.bytesToHex(): String {
        val hexChars = CharArray(this.size * 2)
        for (j in this.indices) {
            // Each byte is masked to 0..255, then its high and low nibbles index the lowercase
            // digit table; for example, byte -1 gives v = 255 and the text "ff".
            val v = this[j].toInt() and 0xFF
            hexChars[j * 2] = "0123456789abcdef".toCharArray()[v ushr 4]
            hexChars[j * 2 + 1] = "0123456789abcdef".toCharArray()[v and 0x0F]
        }
        return String(hexChars)
    }
    /**
     * Draws digits until a candidate passes isNotArithmeticSequence, so the loop ends only when
     * length is at least 2, because shorter strings always fail that check.
     */
    fun generateRandomDigits(length: Int): String {
        var randomDigits = ""
        do {
            val sb = StringBuilder()
            for (i in 1..length) {
                sb.append(secureRandom.nextInt(10).toString())
            }
            randomDigits = sb.toString()
        } while (!isNotArithmeticSequence(randomDigits))
        return randomDigits
    }

    // Rejects repeated digits, runs of five zeros and sequences with a constant step
    private fun isNotArithmeticSequence(forCheck: String): Boolean {
        // Stays false when every digit equals the first, including for an empty string, because
        // the loop then never reaches the checks.
        var isNotSequence = false
        for (c in forCheck) {
            if (c != forCheck[0]) {
                // Five zeros at either end of a six-digit window are rejected; for example,
                // "3100000" fails because it contains "100000".
                if ("0{5}\\d|\\d0{5}".toRegex().containsMatchIn(forCheck)) return false
                // These are the absolute differences between neighbouring digits, taken mod 10:
                // "13579" gives 2,2,2,2, a single step, so it is rejected, while "90123" gives
                // 9,1,1,1 and passes.
                val diff =
                    forCheck.toCharArray().toList().slice(1 until forCheck.length)
                        .mapIndexed { index: Int, value: Char -> Math.abs(value - forCheck[index]) % 10 }
                isNotSequence = diff.distinct().size != 1
                break
            }
        }
        return isNotSequence
    }

    /**
     * Codes not listed fall through to an "Unknown error" text, and exceptions of any other type
     * get a plain message with no code.
     */
    fun describeError(e: Exception) = if (e is SecureStorageSDKException) {
        "SSE ${e.errorCode} : " + when (e.errorCode) {
            -4300 -> "Internal error: ${e.message}"
            -4301 -> "Name of the storage null"
            -4302 -> "Name of the storage too long"
            -4303 -> "Name of the storage contains invalid characters. Must be alphanumeric"
            -4304 -> "Storage does not exist"
            -4305 -> "Storage not readable"
            -4306 -> "Android context null"
            -4307 -> "Iteration count must be >0"
            -4308 -> "Key null"
            -4309 -> "Key has incorrect length"
            -4310 -> "Key contains invalid character"
            -4311 -> "Storage does not contains requested key"
            -4312 -> "Value null"
            -4314 -> "Value contains invalid character"
            -4318 -> "This version of the storage is unsupported."
            -4332 -> "Biometric authentication failed"
            -4328 -> "Please setup biometric authentication(fingerprint, face ID) to use this option"
            -4329 -> "This device is not capable of supporting the biometric authentication option"
            -4330 -> "Biometric authentication setup failed due to an unspecified error"
            else -> "Unknown error ${e.message}"
        }
    } else if (e is DeviceBindingSDKException) {
        "DBE ${e.errorCode} : " + when (e.errorCode) {
            -4400 -> "Internal error ${e.message}"
            -4401 -> "Provided context is null"
            -4402 -> "Permission denied"
            -4403 -> "S is null"
            -4404 -> "S is too short"
            -4405 -> "Unique data is undefined"
            -4409 -> "Could not generate or retrieve the Hkey"
            -4416 -> "StrongBox Unavailable"
            else -> "Unknown error ${e.message}"
        }
    } else {
        "Unknown error: ${e.message}"
    }


    fun isNotNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty().not()

    @Throws(NoSuchAlgorithmException::class)
    fun sha256Hex(input: ByteArray): String {
        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest(input)            // raw 32-byte SHA-256
        // Convert to hex without external deps
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            val v = b.toInt() and 0xFF
            val hex = Integer.toHexString(v)
            if (hex.length == 1) sb.append('0') // pad to 2 hex chars
            sb.append(hex)
        }
        return sb.toString()
    }

}
