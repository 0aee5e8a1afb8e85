// Stands in for the token vendor's native cipher engine (crypto/cipher.CipherEngine, not served):
// algorithm 3 = AES-256 (mode 3 CBC with padding, mode 4 CTR), SHA-256, HMAC-SHA256 and
// PBKDF2-HMAC-SHA256, on the JDK's providers. Return code 0 is success, negative codes are failures.
package crypto

import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class CipherResult(val returnCode: Int, val outputData: ByteArray)

object CipherEngine {
    private const val ALGORITHM_UNSUPPORTED = -4500
    private const val OPERATION_FAILED = -4501
    private val random = SecureRandom()

    fun generateRandomBytes(length: Int): CipherResult = CipherResult(0, ByteArray(length).also { random.nextBytes(it) })

    fun hash(algorithm: Byte, data: ByteArray): CipherResult = run(algorithm) { MessageDigest.getInstance("SHA-256").digest(data) }

    fun hmac(algorithm: Byte, data: ByteArray?, key: ByteArray): CipherResult = run(algorithm) { mac(key).doFinal(data ?: ByteArray(0)) }

    fun deriveKey(algorithm: Byte, password: ByteArray, salt: ByteArray, iterations: Int, length: Int): CipherResult = run(algorithm) {
        val mac = mac(password)
        val out = ByteArray(length)
        var block = 1
        var offset = 0
        while (offset < length) {
            var u = mac.doFinal(salt + ByteBuffer.allocate(4).putInt(block).array())
            val t = u.copyOf()
            repeat(iterations - 1) {
                u = mac.doFinal(u)
                for (i in t.indices) t[i] = (t[i].toInt() xor u[i].toInt()).toByte()
            }
            t.copyInto(out, offset, 0, minOf(t.size, length - offset))
            offset += t.size
            block++
        }
        out
    }

    fun encrypt(algorithm: Byte, mode: Byte, key: ByteArray, iv: ByteArray, data: ByteArray): CipherResult =
        run(algorithm) { cipher(Cipher.ENCRYPT_MODE, mode, key, iv).doFinal(data) }

    fun decrypt(algorithm: Byte, mode: Byte, key: ByteArray, iv: ByteArray, data: ByteArray): CipherResult =
        run(algorithm) { cipher(Cipher.DECRYPT_MODE, mode, key, iv).doFinal(data) }

    private fun cipher(op: Int, mode: Byte, key: ByteArray, iv: ByteArray): Cipher {
        val name = when (mode.toInt()) {
            3 -> "AES/CBC/PKCS5Padding"
            4 -> "AES/CTR/NoPadding"
            else -> throw IllegalArgumentException("mode $mode")
        }
        return Cipher.getInstance(name).apply { init(op, SecretKeySpec(key, "AES"), IvParameterSpec(iv)) }
    }

    // HMAC pads its key with zeros, so an empty key equals a one-byte zero key (which the JDK accepts)
    private fun mac(key: ByteArray): Mac =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(if (key.isEmpty()) ByteArray(1) else key, "HmacSHA256")) }

    private fun run(algorithm: Byte, work: () -> ByteArray): CipherResult {
        if (algorithm.toInt() != 3) return CipherResult(ALGORITHM_UNSUPPORTED, ByteArray(0))
        return try {
            CipherResult(0, work())
        } catch (e: Exception) {
            CipherResult(OPERATION_FAILED, ByteArray(0))
        }
    }
}
