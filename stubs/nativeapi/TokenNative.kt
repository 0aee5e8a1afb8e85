// Stands in for the token vendor's native engine (nativeapi.TokenNative, not served), written from
// its callers. Secure channel messages are Base64 text from the token server (see
// tokenserver.TokenServer): "L|serial|secret xor SHA-256(password)" activates the licence,
// "I|serial|nonce" the instance. The static vector holds serial, secret and the fingerprint's hash;
// the dynamic vector holds the event counter, the instance key HMAC(secret, nonce) and the PIN's
// hash. Codes are 8 digits: HMAC-SHA256(instance key, application, counter, data) truncated; each
// code moves the counter on.
package nativeapi

import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import results.LicenseActivationResult
import results.MultiDeviceInstanceResult
import results.PropertiesResult
import results.SecureChannelResult
import results.SignatureResult

object TokenNative {
    private const val BAD_MESSAGE = -4601
    private const val WRONG_PASSWORD = -4602
    private const val WRONG_DEVICE = -4603
    private const val NOT_ACTIVATED = -4604
    private const val BAD_VECTOR = -4605

    fun errorMessage(code: Int): String = when (code) {
        BAD_MESSAGE -> "Secure channel message invalid"
        WRONG_PASSWORD -> "Password wrong"
        WRONG_DEVICE -> "Vector bound to another device"
        NOT_ACTIVATED -> "Instance not activated"
        BAD_VECTOR -> "Vector invalid"
        else -> "Unknown error $code"
    }

    fun toPlatformTime(timestamp: Long): Long = timestamp / 1000

    fun parseChannel(message: String): SecureChannelResult = try {
        SecureChannelResult(0, String(Base64.getDecoder().decode(message), Charsets.UTF_8))
    } catch (e: IllegalArgumentException) {
        SecureChannelResult(BAD_MESSAGE, "")
    }

    fun multiDeviceLicense(message: String, password: String?, fingerprint: String?, licenseType: Byte, timestamp: Long): LicenseActivationResult {
        val parts = message.split("|")
        if (parts.size != 3 || parts[0] != "L") return LicenseActivationResult(BAD_MESSAGE, "", ByteArray(0), ByteArray(0))
        val secret = xor(hex(parts[2]), sha(password.orEmpty()))
        val deviceCode = hex(hmac(secret, "DC|${parts[1]}".toByteArray())).take(16)
        val staticVector = "${parts[1]}|${hex(secret)}|${hex(sha(fingerprint.orEmpty()))}".toByteArray()
        return LicenseActivationResult(0, deviceCode, staticVector, "0||".toByteArray())
    }

    fun multiDeviceInstance(staticVector: ByteArray, dynamicVector: ByteArray, message: String, password: String, fingerprint: String?): MultiDeviceInstanceResult {
        val sv = String(staticVector).split("|")
        val parts = message.split("|")
        val code = when {
            sv.size != 3 -> BAD_VECTOR
            fingerprint != null && hex(sha(fingerprint)) != sv[2] -> WRONG_DEVICE
            parts.size != 3 || parts[0] != "I" || parts[1] != sv[0] -> BAD_MESSAGE
            else -> 0
        }
        if (code != 0) return MultiDeviceInstanceResult(code, dynamicVector)
        val key = hmac(hex(sv[1]), hex(parts[2]))
        return MultiDeviceInstanceResult(0, "0|${hex(key)}|${hex(sha(password))}".toByteArray())
    }

    fun properties(staticVector: ByteArray, dynamicVector: ByteArray): PropertiesResult {
        val counter = String(dynamicVector).split("|").first().toLongOrNull() ?: return PropertiesResult(BAD_VECTOR, null)
        return PropertiesResult(0, List(4) { PropertiesResult.Property(counter) })
    }

    fun responseOnly(staticVector: ByteArray, dynamicVector: ByteArray, password: String, timestamp: Long, application: Int, fingerprint: String) =
        code(staticVector, dynamicVector, password, application, "", fingerprint)

    fun signature(staticVector: ByteArray, dynamicVector: ByteArray, fields: Array<String>, password: String, timestamp: Long, application: Int, fingerprint: String) =
        code(staticVector, dynamicVector, password, application, fields.joinToString(""), fingerprint)

    fun signatureFromChannel(staticVector: ByteArray, dynamicVector: ByteArray, message: String, password: String, timestamp: Long, application: Int, fingerprint: String?) =
        code(staticVector, dynamicVector, password, application, message, fingerprint)

    private fun code(staticVector: ByteArray, dynamicVector: ByteArray, password: String, application: Int, data: String, fingerprint: String?): SignatureResult {
        val sv = String(staticVector).split("|")
        val dv = String(dynamicVector).split("|")
        val fail = when {
            sv.size != 3 || dv.size != 3 || dv[0].toLongOrNull() == null -> BAD_VECTOR
            fingerprint != null && hex(sha(fingerprint)) != sv[2] -> WRONG_DEVICE
            dv[1].isEmpty() -> NOT_ACTIVATED
            hex(sha(password)) != dv[2] -> WRONG_PASSWORD
            else -> 0
        }
        if (fail != 0) return SignatureResult(fail, "", dynamicVector)
        val counter = dv[0].toLong()
        val mac = hmac(hex(dv[1]), byteArrayOf(application.toByte()) + ByteBuffer.allocate(8).putLong(counter).array() + data.toByteArray())
        val offset = mac[mac.size - 1].toInt() and 0x0f
        val value = ByteBuffer.wrap(mac, offset, 4).int and 0x7fffffff
        val response = (value % 100_000_000).toString().padStart(8, '0')
        return SignatureResult(0, response, "${counter + 1}|${dv[1]}|${dv[2]}".toByteArray())
    }

    private fun sha(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())

    private fun hmac(key: ByteArray, data: ByteArray): ByteArray =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(data)

    private fun xor(a: ByteArray, b: ByteArray) = ByteArray(a.size) { (a[it].toInt() xor b[it % b.size].toInt()).toByte() }

    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    private fun hex(text: String) = ByteArray(text.length / 2) { text.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
}
