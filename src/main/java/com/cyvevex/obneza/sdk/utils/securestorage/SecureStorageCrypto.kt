/*
 * Supplies the cryptographic building blocks for secure storage. It assembles two 64-byte key
 * materials from fixed 16-byte blocks and turns a password and salt into a 32-byte storage key,
 * optionally passed through an HMAC with an Android Keystore key. It also computes keyed hashes as
 * hex text and builds storage names from a hashed salt. Most work goes through CipherEngine, and
 * any nonzero return code becomes a SecureStorageSDKException. The key-material getters return
 * fresh arrays that callers own and wipe after use, and every Keystore lookup loads the keystore
 * before querying it.
 */
package com.cyvevex.obneza.sdk.utils.securestorage

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import android.util.Base64
import crypto.CipherEngine
import app.securestorage.AndroidKeyStoreNames
import app.securestorage.HexUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory

internal class SecureStorageCrypto {
    companion object {
        /**
         * The key blocks below are built through this instance. Companion properties initialize in
         * declaration order, so it must stay above them or those calls would hit a null instance.
         */
        val instance = SecureStorageCrypto()
        /**
         * Each block is 16 bytes. Blocks 1–4 fill the primary 64-byte material and blocks 5–8 fill
         * the secondary one.
         */
        val keyBlock1 = instance.toByteArray(IntArray(16))
        val keyBlock2 = instance.toByteArray(IntArray(16))
        val keyBlock3 = instance.toByteArray(IntArray(16))
        val keyBlock4 = instance.toByteArray(IntArray(16))
        val keyBlock5 = instance.toByteArray(IntArray(16))
        val keyBlock6 = instance.toByteArray(IntArray(16))
        val keyBlock7 = instance.toByteArray(IntArray(16))
        val keyBlock8 = instance.toByteArray(IntArray(16))

        /**
         * A nonzero return code is raised through throwWithValue before outputData is read, so a
         * failed call never hands back partial bytes.
         */
        fun randomBytes(count: Int): ByteArray {
            val result = CipherEngine.generateRandomBytes(count)
            if (result.returnCode != 0) {
                SecureStorageSDKException.throwWithValue(result.returnCode)
            }
            return result.outputData
        }

        val provider = AndroidKeyStoreNames.providerName()

        // The algorithm name is stored in an encoded form and decoded on load
        val macAlgorithm = run {
            val decoded = ByteArray(10)
            val encoded = intArrayOf(9, 205, 108, 204, 234, 169, 232, 39, 167, 231)
            for (index in 0 until 10) {
                val value = encoded[index]
                decoded[index] = (((((value and 0xff) shr 5) or (value shl 3)) and 0xff) - index).toByte()
            }
            String(decoded)
        }
        val keyAliasPrefix = "OneSpan_SecureStorage_SE_"

        /**
         * Concatenates the primary material with storageEncryptionKey (64 bytes plus the key
         * length), hashes that with CipherEngine, and uses the digest as the HMAC key over data
         * through computeHmacHex.
         */
        fun hashWithKey(data: ByteArray, storageEncryptionKey: ByteArray): String {
            val primaryKey = instance.getPrimaryKeyMaterial()
            // These start as null so the finally block can wipe whatever was created, even when a
            // failure comes before they are assigned.
            var combinedKey: ByteArray? = null
            var hashKey: ByteArray? = null

            return try {
                val outputStream = ByteArrayOutputStream()
                outputStream.write(primaryKey)
                outputStream.write(storageEncryptionKey)
                combinedKey = outputStream.toByteArray()
                val hashResult = CipherEngine.hash(3.toByte(), combinedKey)
                if (hashResult.returnCode != 0) {
                    SecureStorageSDKException.throwWithValue(hashResult.returnCode)
                }
                hashKey = hashResult.outputData
                computeHmacHex(data, hashKey)
            } finally {
                HexUtils.wipe(primaryKey)
                HexUtils.wipe(combinedKey)
                HexUtils.wipe(hashKey)
            }
        }

        /**
         * Writes its result into derivedKey, which must hold at least 32 bytes. The 32-byte PBKDF
         * output goes there first. When useKeystoreKey is false that output stays and the result
         * is false. Otherwise the output is put through an HMAC with the Keystore key under
         * keyAlias, and the 32-byte MAC replaces it.
         */
        fun computeDerivedKey(
            password: String?,
            iterations: Int,
            salt: ByteArray,
            useKeystoreKey: Boolean,
            derivedKey: ByteArray,
            keyAlias: String,
            packageName: String
        ): Boolean {
            // A null password becomes an empty byte array, so derivation still runs on the salt
            // alone.
            val passwordBytes =
                if (password == null) ByteArray(0) else password.toByteArray(Charsets.UTF_8)
            val pbkdfResult = CipherEngine.deriveKey(3.toByte(), passwordBytes, salt, iterations, 32)
            // The password bytes are wiped before the return code is checked, so they are cleared
            // on failure too.
            HexUtils.wipe(passwordBytes)
            if (pbkdfResult.returnCode != 0) {
                SecureStorageSDKException.throwWithValue(pbkdfResult.returnCode)
            }
            System.arraycopy(pbkdfResult.outputData, 0, derivedKey, 0, 32)
            if (useKeystoreKey) {
                val hmacOutput = ByteArray(32)
                val secretKey = try {
                    val keyStore = KeyStore.getInstance(provider)
                    keyStore.load(null)
                    // With no key under keyAlias, derivedKey is overwritten with the unfilled
                    // hmacOutput buffer and false is returned without any HMAC.
                    if (!keyStore.containsAlias(keyAlias)) {
                        System.arraycopy(hmacOutput, 0, derivedKey, 0, 32)
                        return false
                    }
                    val key = keyStore.getKey(keyAlias, null) as SecretKey
                    val mac = Mac.getInstance(macAlgorithm)
                    mac.init(key)
                    val hmacResult = mac.doFinal(derivedKey)
                    System.arraycopy(hmacResult, 0, hmacOutput, 0, 32)
                    key
                } catch (e: UnrecoverableKeyException) {
                    throw SecureStorageSDKException(-4317)
                } catch (e: Exception) {
                    throw SecureStorageSDKException(-4300, e)
                }
                // true only when the key information could not be read
                val keyInfoFailed = try {
                    val factory = SecretKeyFactory.getInstance(secretKey.algorithm, provider)
                    val keyInfo =
                        factory.getKeySpec(secretKey, KeyInfo::class.java) as KeyInfo
                    keyInfo.isInsideSecureHardware
                    false
                } catch (e: Exception) {
                    true
                }
                // The HMAC result replaces derivedKey only after the key-info check, whichever way
                // that check ends.
                System.arraycopy(hmacOutput, 0, derivedKey, 0, 32)
                return keyInfoFailed
            }
            return false
        }

        /**
         * Pure pass-through to computeDerivedKey with identical arguments and result.
         */
        fun deriveKeyForStorage(
            password: String?,
            iterations: Int,
            salt: ByteArray,
            useKeystoreKey: Boolean,
            derivedKey: ByteArray,
            keyAlias: String,
            packageName: String
        ): Boolean {
            return computeDerivedKey(
                password,
                iterations,
                salt,
                useKeystoreKey,
                derivedKey,
                keyAlias,
                packageName
            )
        }

        /**
         * Same layout as getPrimaryKeyMaterial but built from blocks 5–8.
         * StorageDataCodec.deriveKeyForFile uses it as the PBKDF salt, and each call returns a new
         * array.
         */
        fun getSecondaryKeyMaterial(): ByteArray {
            val keyMaterial = ByteArray(64)
            System.arraycopy(keyBlock5, 0, keyMaterial, 0, keyBlock5.size)
            System.arraycopy(keyBlock6, 0, keyMaterial, 16, keyBlock6.size)
            System.arraycopy(keyBlock7, 0, keyMaterial, 32, keyBlock7.size)
            System.arraycopy(keyBlock8, 0, keyMaterial, 48, keyBlock8.size)
            return keyMaterial
        }

        /**
         * A missing alias raises -4311 instead of returning null, unlike getAndroidKeyStoreKey.
         * Each checked keystore exception maps to its own code, with the cause attached.
         */
        fun loadKeystoreKey(keyAlias: String): SecretKey {
            return try {
                val ks = KeyStore.getInstance(provider)
                ks.load(null)
                val key = ks.getKey(keyAlias, null)
                if (key == null) {
                    throw SecureStorageSDKException(-4311)
                } else {
                    key as SecretKey
                }
            } catch (e: KeyStoreException) {
                throw SecureStorageSDKException(-4319, e)
            } catch (e: CertificateException) {
                throw SecureStorageSDKException(-4320, e)
            } catch (e: IOException) {
                throw SecureStorageSDKException(-4322, e)
            } catch (e: NoSuchAlgorithmException) {
                throw SecureStorageSDKException(-4321, e)
            } catch (e: UnrecoverableKeyException) {
                throw SecureStorageSDKException(-4317, e)
            }
        }

        /**
         * Creates a 512-bit HmacSHA256 key under keyAlias that needs no user authentication. This
         * is the key computeDerivedKey looks up when useKeystoreKey is true. Any failure becomes
         * -4300 without a cause.
         */
        fun generateKeystoreKey(keyAlias: String) {
            try {
                val builder = KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_SIGN)
                builder.setKeySize(512)
                builder.setUserAuthenticationRequired(false)
                val spec = builder.build()
                val hmacGen = KeyGenerator.getInstance("HmacSHA256", provider)
                hmacGen.init(spec)
                hmacGen.generateKey()
            } catch (e: Exception) {
                throw SecureStorageSDKException(-4300)
            }
        }

        /**
         * StorageDataCodec.decryptStorage compares this hex text with the 64-character tag stored
         * at the end of a blob.
         */
        fun computeHmacHex(data: ByteArray?, hmacKey: ByteArray): String {
            val hmacResult = CipherEngine.hmac(3.toByte(), data, hmacKey)
            if (hmacResult.returnCode != 0) {
                SecureStorageSDKException.throwWithValue(hmacResult.returnCode)
            }
            return HexUtils.bytesToHexa(hmacResult.outputData)
        }
    }

    /**
     * Hashes the salt, Base64-encodes the digest and appends it after prefix, filename and an
     * underscore. For example, prefix "p" and filename "f" give "pf_" followed by the Base64 text.
     * Base64.DEFAULT ends the text with a newline, and that newline becomes part of the name.
     */
    fun buildStorageName(
        salt: ByteArray,
        prefix: String,
        filename: String
    ): String {
        val hashResult = CipherEngine.hash(3.toByte(), salt)
        if (hashResult.returnCode != 0) {
            throw SecureStorageSDKException(-4300)
        }
        val base64 = Base64.encode(hashResult.outputData, Base64.DEFAULT)
        return "$prefix${filename}_${String(base64, Charsets.UTF_8)}"
    }

    /**
     * Copies blocks 1–4 to offsets 0, 16, 32 and 48 of a new 64-byte array, which the caller owns
     * and must wipe.
     */
    fun getPrimaryKeyMaterial(): ByteArray {
        val keyMaterial = ByteArray(64)
        System.arraycopy(keyBlock1, 0, keyMaterial, 0, keyBlock1.size)
        System.arraycopy(keyBlock2, 0, keyMaterial, 16, keyBlock2.size)
        System.arraycopy(keyBlock3, 0, keyMaterial, 32, keyBlock3.size)
        System.arraycopy(keyBlock4, 0, keyMaterial, 48, keyBlock4.size)
        return keyMaterial
    }

    /**
     * Each Int is narrowed to its low 8 bits, so 300 becomes 44 and 255 becomes -1.
     */
    fun toByteArray(values: IntArray): ByteArray {
        return ByteArray(values.size).apply {
            values.forEachIndexed { index, value ->
                this[index] = value.toByte()
            }
        }
    }

    /**
     * The safe cast returns null when the alias is absent or the entry is not a SecretKey. This
     * method names the keystore literally instead of using provider, and it rewraps its own
     * exception type as -4300.
     */
    fun getAndroidKeyStoreKey(keyAlias: String): SecretKey? {
        return try {
            KeyStore.getInstance("AndroidKeyStore").run {
                load(null)
                getKey(keyAlias, null)
            } as? SecretKey
        } catch (e: KeyStoreException) {
            throw SecureStorageSDKException(-4319, e)
        } catch (e: IOException) {
            throw SecureStorageSDKException(-4322, e)
        } catch (e: CertificateException) {
            throw SecureStorageSDKException(-4320, e)
        } catch (e: NoSuchAlgorithmException) {
            throw SecureStorageSDKException(-4321, e)
        } catch (e: UnrecoverableKeyException) {
            throw SecureStorageSDKException(-4317, e)
        } catch (e: SecureStorageSDKException) {
            throw SecureStorageSDKException(-4300, e)
        }
    }
}
