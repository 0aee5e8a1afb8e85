/*
 * Gathers the SDK's encryption, hashing, signing and Base64 helpers as stateless functions over
 * strings, each creating its cipher, digest or MAC per call. AES-GCM payloads use the SHA-256 of a
 * string as a 256-bit key and carry their 12-byte IV in front. AES-CBC uses raw key bytes with an
 * MD5-derived IV, and that is how decryptStatusData undoes status data. Text is turned into bytes
 * and back as UTF-8.
 */
package id.lanvira.privypassliveness.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.util.Base64
import id.lanvira.privypassliveness.builder.LivenessConfig
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The SDK's crypto: AES-GCM under a key derived from the server URL, AES-CBC under the client
 * secret, HMAC request signatures and RSA with the backend's public key.
 */
object CryptoUtils {

    /** The server URL: the AES-GCM key and the AES-CBC IV of the session's payloads. */
    val serverUrl: String get() = LivenessConfig.baseUrl

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /** Base64 of a random 12-byte IV followed by the ciphertext and tag; the key is SHA-256 of [key]. */
    fun encryptAesGcm(msg: String, key: String): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(digest("SHA-256", key), "AES"), GCMParameterSpec(128, iv))
        // The layout is 12 IV bytes, then ciphertext as long as the message, then a 16-byte tag; a
        // 5-byte message gives 33 bytes, encoded as 44 characters.
        return encodeBase64(iv + cipher.doFinal(msg.toByteArray()))
    }

    fun decryptAesGcm(msg: String, key: String): String {
        val bytes = Base64.decode(msg, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The IV is the first 12 decoded bytes, and everything after it, tag included, goes to
        // doFinal; input under 28 bytes, a wrong key or altered bytes make doFinal throw.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(digest("SHA-256", key), "AES"), GCMParameterSpec(128, bytes, 0, 12))
        return String(cipher.doFinal(bytes, 12, bytes.size - 12))
    }

    /** AES-CBC with [key]'s bytes as the key (16, 24 or 32 of them) and MD5 of [iv] as the IV. */
    fun encryptAesCbc(msg: String, key: String, iv: String): ByteArray =
        aesCbc(Cipher.ENCRYPT_MODE, key, iv).doFinal(msg.toByteArray())

    /** Decrypts a Base64 AES-CBC payload sent for the session of [token]. */
    fun decryptStatusData(data: String, token: String, clientSecret: String): String =
        String(aesCbc(Cipher.DECRYPT_MODE, hashMd5Base64(clientSecret), deriveIvFromToken(token)).doFinal(Base64.decode(data, Base64.NO_WRAP)))

    /**
     * For status data, the key is the 24-character Base64 of the client secret's MD5, which makes
     * it AES-192. The IV is the MD5 of the token's Base64 MD5, so the token is hashed twice in
     * all.
     */
    private fun aesCbc(mode: Int, key: String, iv: String): Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        init(mode, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(digest("MD5", iv)))
    }

    fun hashMd5Base64(value: String): String = encodeBase64(digest("MD5", value))

    fun deriveIvFromToken(token: String): String = hashMd5Base64(token)

    /**
     * Base64 of HMAC-SHA256 under [clientSecret] over the method, the body (its SHA-256 when
     * [hashBody]), the timestamp, the key id and the nonce, one a line.
     */
    fun computeRequestSignature(
        body: String,
        timestampJson: String,
        signatureKeyId: String,
        signatureNonce: String,
        clientSecret: String,
        method: String,
        hashBody: Boolean,
    ): String {
        // The hex is lowercase with two digits per byte, negative bytes included, so the hashed
        // body is always 64 characters.
        val content = if (hashBody) digest("SHA-256", body).joinToString("") { "%02x".format(it) } else body
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(clientSecret.toByteArray(), "HmacSHA256"))
        // For a POST, the signed text is POST, the content, the timestamp, the key id and the
        // nonce joined by single newlines, with no trailing newline.
        return encodeBase64(mac.doFinal("$method\n$content\n$timestampJson\n$signatureKeyId\n$signatureNonce".toByteArray()))
    }

    /** Decodes standard or URL-safe Base64 (padding optional) into text. */
    fun decodeBase64(value: String): String =
        String(Base64.decode(value.replace('-', '+').replace('_', '/'), Base64.DEFAULT))

    fun encodeBase64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /**
     * URL-safe output uses - and _ in place of + and /; both forms keep = padding and have no line
     * breaks.
     */
    fun encodeToBase64(value: String, urlSafe: Boolean): String =
        Base64.encodeToString(value.toByteArray(), if (urlSafe) Base64.NO_WRAP or Base64.URL_SAFE else Base64.NO_WRAP)

    /** An RSA public key from its PEM text. */
    fun parsePublicKey(pem: String): PublicKey {
        // The regex drops the BEGIN/END lines and all whitespace, leaving the Base64 of an X.509
        // SubjectPublicKeyInfo; a key given only in PKCS#1 form fails in generatePublic.
        val der = Base64.decode(pem.replace(Regex("-----[A-Z ]+-----|\\s"), ""), Base64.DEFAULT)
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(der))
    }

    /** Recovers what the backend encrypted with its private key (Base64 [msg]), using the public key [key] (PEM). */
    fun decryptRsa(msg: String, key: String): String {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, parsePublicKey(key))
        return String(cipher.doFinal(Base64.decode(msg, Base64.NO_WRAP)))
    }

    private fun digest(algorithm: String, value: String): ByteArray =
        MessageDigest.getInstance(algorithm).digest(value.toByteArray())
}
