package devicebinding

import android.content.SharedPreferences
import com.cyvevex.obneza.sdk.utils.devicebinding.DeviceBindingSDKException
import crypto.CipherEngine

/**
 * Stockage chiffre d'une valeur dans les SharedPreferences, encodee en hexadecimal.
 */
class EncryptedPrefs(
    private val sharedPreferences: SharedPreferences,
    private val passphrase: String?,
) {
    // Cle de preference de la valeur chiffree.
    private val alias = "Jj61U8yBQiwrifsukk9qgw"
    private val value = "w5oxWeVfJcQvzU4IhZyszQ"

    // Sel de derivation de cle, aussi utilise comme vecteur d'initialisation.
    private val saltBytes = byteArrayOf(
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00,
    )

    // Longueur passee a la derivation de cle.
    private val keyLength = 32

    /**
     * Returns null when nothing is stored. Any other failure, including bad hex or a different
     * passphrase, surfaces as -4407.
     */
    fun readSecret(): String? = decrypt(alias)

    /**
     * The value is written once only. If an entry already exists, or the secret is null, the call
     * returns without writing.
     */
    fun writeSecret(secret: String?) = putEncrypted(alias, secret)

    // ------------------------------------------------------------------
    // Nom decode a partir de 21 octets
    // ------------------------------------------------------------------
    companion object {
        // Computed once, when the companion object is initialised.
        private val prefKeyName: String = decodePrefKeyName()
        val name: String get() = prefKeyName

        private fun decodePrefKeyName(): String {
            val bytes = ByteArray(21)
            val codes = intArrayOf(
                164, 195, 186, 168, 197, 182, 195, 180, 153, 186, 203, 190, 184, 186, 151, 190, 195, 185, 190,
                195, 188,
            )
            for (i in 0 until 21) {
                // Each code minus 85 gives one byte.
                bytes[i] = (codes[i] - 85).toByte()
            }
            return String(bytes, Charsets.UTF_8)
        }
    }
    // ------------------------------------------------------------------
    // SharedPreferences
    // ------------------------------------------------------------------

    private fun decrypt(alias: String): String? {
        try {
            val hex = sharedPreferences.getString(alias, null) ?: return null
            val cipherBytes = HexCodec.hexToBytes(hex)!!
            val key = deriveKey(passphrase)
            val c = CipherEngine.decrypt(3.toByte(), 4.toByte(), key, saltBytes, cipherBytes)
            val ret = c.returnCode
            if (ret != 0) {
                // This is caught just below and rewrapped as -4407, so the engine's return code
                // survives only as the cause.
                throw DeviceBindingSDKException(ret)
            }
            return String(c.outputData, Charsets.UTF_8)
        } catch (ex: Exception) {
            throw DeviceBindingSDKException(-4407, ex)
        }
    }

    private fun putEncrypted(alias: String, secret: String?) {
        try {
            if (secret == null || sharedPreferences.getString(alias, null) != null) return
            val key = deriveKey(passphrase)
            val c = CipherEngine.encrypt(
                3.toByte(),
                4.toByte(),
                key,
                saltBytes,
                secret.toByteArray(Charsets.UTF_8),
            )
            val ret = c.returnCode
            if (ret != 0) {
                // This is caught just below and rewrapped as -4408, so the engine's return code
                // survives only as the cause.
                throw DeviceBindingSDKException(ret)
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background. A later read sees the value, but a disk failure is not reported here.
            sharedPreferences.edit().putString(alias, HexCodec.bytesToHex(c.outputData)).apply()
        } catch (ex: Exception) {
            throw DeviceBindingSDKException(-4408, ex)
        }
    }

    private fun deriveKey(passphrase: String?): ByteArray {
        // A null passphrase and an empty one derive the same key.
        val password = passphrase?.toByteArray(Charsets.UTF_8) ?: "".toByteArray(Charsets.UTF_8)
        // The key is derived again on each call. Reads succeed only if passphrase, salt, iteration count
        // 1000 and length 32 match the values used for the write.
        val r = CipherEngine.deriveKey(
            3.toByte(),
            password,
            saltBytes,
            1000,
            keyLength,
        )
        val ret = r.returnCode
        if (ret != 0) {
            throw DeviceBindingSDKException(ret)
        }
        return r.outputData
    }
}
