/*
 * Reads and re-encodes the stored secure-storage blob. decryptStorage takes a 4-character version
 * prefix, rejects the two oldest versions, and checks the 64-character hex HMAC at the end of the
 * string. It then decrypts the middle with the storage key, using that version's IV position.
 * parseEntries splits the plaintext into key, value and type fields and re-encrypts each value
 * under the data key with a fresh random IV. deriveKeyForFile derives the storage key from the
 * password, salted with the secondary key material.
 */
package com.cyvevex.obneza.sdk.utils.securestorage

import android.content.Context
import crypto.CipherEngine
import crypto.CipherResult
import model.CipheredData
import app.securestorage.HexUtils
import app.securestorage.SecureStorageData
import app.securestorage.StorageVersionConstants

internal class StorageDataCodec {
    companion object {
        val instance = StorageDataCodec()

        /**
         * A fixed suffix is appended before hashing, so a given filename always yields the same
         * hex digest. deriveKeyForFile passes that digest on as the key alias.
         */
        fun hashFilename(filename: String): String {
            val hashResult = CipherEngine.hash(
                3.toByte(),
                (filename + "329D2D6C")
                    .toByteArray(Charsets.UTF_8)
            )
            if (hashResult.returnCode != 0) {
                SecureStorageSDKException.throwWithValue(hashResult.returnCode)
            }
            return HexUtils.bytesToHexa(hashResult.outputData)
        }

        /**
         * A new 16-byte IV is drawn on every call, so encrypting the same data twice gives
         * different ciphertexts. The IV travels with the ciphertext in CipheredData for
         * decryptData.
         */
        fun encryptWithRandomIv(data: ByteArray, dataEncryptionKey: ByteArray): CipheredData {
            val randomIv = SecureStorageCrypto.randomBytes(16)
            val result = CipherEngine.encrypt(3.toByte(), 4.toByte(), dataEncryptionKey, randomIv, data)
            if (result.returnCode != 0) {
                SecureStorageSDKException.throwWithValue(result.returnCode)
            }
            return CipheredData(randomIv, result.outputData)
        }

        /**
         * Uses the same mode bytes as encryptWithRandomIv. Null input raises -4312, and a null
         * output becomes an empty array.
         */
        fun decryptData(cipheredData: CipheredData?, dataEncryptionKey: ByteArray): ByteArray {
            if (cipheredData == null) {
                throw SecureStorageSDKException(-4312)
            }
            val decryptionResult = CipherEngine.decrypt(
                3.toByte(),
                4.toByte(),
                dataEncryptionKey,
                cipheredData.iv,
                cipheredData.cipherText
            )
            if (decryptionResult.returnCode != 0) {
                SecureStorageSDKException.throwWithValue(decryptionResult.returnCode)
            } else {
                return decryptionResult.outputData ?: "".toByteArray()
            }
        }
    }

    fun decryptStorage(
        cipheredDataWithVersion: String,
        storageEncryptionKey: ByteArray,
        dataEncryptionKey: ByteArray
    ): SecureStorageData? {
        // The string must hold at least the 4-character prefix and the 64-character tag, or
        // substring throws.
        val prefix = cipheredDataWithVersion.substring(0, 4)
        if (prefix == StorageVersionConstants.storageVersion0001 ||
            prefix == StorageVersionConstants.storageVersion0002
        ) {
            throw SecureStorageSDKException(-4318)
        }
        val cipheredDataValue = cipheredDataWithVersion.substring(
            startIndex = 0,
            endIndex = cipheredDataWithVersion.length - 64
        )
        // The MAC input is the hex-decoded form of everything before the last 64 characters,
        // prefix included.
        val payloadBlob = HexUtils.hexaToBytes(cipheredDataValue)
        val computedHash: String
        // Versions 0003 and 0004 key the HMAC with the primary material alone. Later versions use
        // hashWithKey, which also mixes in storageEncryptionKey, so the tag depends on the storage
        // key.
        if (prefix == StorageVersionConstants.storageVersion0003 ||
            prefix == StorageVersionConstants.storageVersion0004
        ) {
            val primaryKeyMaterial =
                SecureStorageCrypto.instance.getPrimaryKeyMaterial()
            try {
                computedHash = SecureStorageCrypto.computeHmacHex(
                    payloadBlob,
                    primaryKeyMaterial
                )
            } finally {
                HexUtils.wipe(primaryKeyMaterial)
            }
        } else {
            computedHash = SecureStorageCrypto.hashWithKey(payloadBlob, storageEncryptionKey)
        }
        val storedHash = cipheredDataWithVersion.substring(
            startIndex = cipheredDataWithVersion.length - 64,
            endIndex = cipheredDataWithVersion.length
        )
        // A mismatched tag stops with -4316 before any decryption is attempted.
        if (computedHash != storedHash) {
            throw SecureStorageSDKException(-4316)
        }

        // Version 0006 has one extra character after the prefix, so its IV starts at 5 instead of
        // 4. All other accepted versions use the legacy layout.
        val algorithmResult = when (prefix) {
            StorageVersionConstants.storageVersion0006 -> decryptVersionedPayload(
                cipheredDataWithVersion,
                storageEncryptionKey
            )
            else -> decryptLegacyPayload(cipheredDataWithVersion, storageEncryptionKey)
        }

        if (algorithmResult.returnCode != 0) {
            SecureStorageSDKException.throwWithValue(algorithmResult.returnCode)
        }

        return parseEntries(algorithmResult.outputData, dataEncryptionKey)
    }

    /**
     * Returns null for empty plaintext. Otherwise each entry needs exactly three fields: key,
     * value and type flag. A duplicate key name replaces the earlier entry in its map. Any
     * failure, including a wrong field count, becomes -4305, and decryptedData is wiped in finally
     * on success or failure.
     */
    fun parseEntries(decryptedData: ByteArray, dataEncryptionKey: ByteArray): SecureStorageData? {
        return try {
            val directEntries = HashMap<String, CipheredData>()
            val hexEncodedEntries = HashMap<String, CipheredData>()
            val hexString = HexUtils.bytesToHexa(decryptedData)
            val localSeparatorKeyValuePairs =
                listOf(HexUtils.bytesToHexa(StorageVersionConstants.separatorKeyValuePairs.toByteArray(Charsets.UTF_8)))
            // Splitting works on the hex text of the plaintext, so the separators are hex-encoded
            // the same way before matching.
            val entries = hexString.split(*localSeparatorKeyValuePairs.toTypedArray(), ignoreCase = false, limit = 0)
            // Splitting an empty string yields one empty element, which marks storage with no
            // entries.
            if (entries.size == 1 && entries[0].length == 0) {
                return null
            }
            for (entry in entries) {
                val parts =
                    entry.split(
                        *listOf(HexUtils.bytesToHexa(StorageVersionConstants.separatorKeyValue.toByteArray(Charsets.UTF_8))).toTypedArray(),
                        ignoreCase = false,
                        limit = 0
                    )
                if (parts.size != 3) {
                    throw SecureStorageSDKException(-4305)
                }
                val key = HexUtils.hexaToBytes(parts[0])
                val value = HexUtils.hexaToBytes(parts[1])
                val typeFlag = HexUtils.hexaToBytes(parts[2])
                // Flag "0" stores the value bytes as they are. Any other flag means the value is
                // itself hex text, which is decoded before encryption.
                if ("0" == String(typeFlag, Charsets.UTF_8)
                ) {
                    val keyName = String(key, Charsets.UTF_8)
                    directEntries[keyName] = encryptWithRandomIv(
                        data = value,
                        dataEncryptionKey = dataEncryptionKey
                    )
                } else {
                    val valueBytes = HexUtils.hexaToBytes(
                        String(value, Charsets.UTF_8)
                    )
                    val keyName = String(key, Charsets.UTF_8)
                    hexEncodedEntries[keyName] = encryptWithRandomIv(
                        data = valueBytes,
                        dataEncryptionKey = dataEncryptionKey
                    )
                }
                // The plaintext key and value copies are wiped once their encrypted forms are
                // stored.
                HexUtils.wipe(key)
                HexUtils.wipe(value)
            }
            SecureStorageData(directEntries, hexEncodedEntries)
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4305)
        } finally {
            HexUtils.wipe(decryptedData)
        }
    }

    /**
     * Expected layout is a 4-character prefix, one extra character, 32 hex characters of IV (16
     * bytes), then ciphertext up to the 64-character tag. For a 200-character string, the IV is
     * 5..37 and the ciphertext is 37..136.
     */
    fun decryptVersionedPayload(
        cipheredDataWithVersion: String,
        storageEncryptionKey: ByteArray
    ): CipherResult {
        val cipherIvHex = cipheredDataWithVersion.substring(5, 37)
        val cipheredDataHex = cipheredDataWithVersion.substring(37, cipheredDataWithVersion.length - 64)

        return CipherEngine.decrypt(
            3.toByte(),
            3.toByte(),
            storageEncryptionKey,
            HexUtils.hexaToBytes(cipherIvHex),
            HexUtils.hexaToBytes(cipheredDataHex)
        )
    }

    /**
     * Same as decryptVersionedPayload but with no extra character, so the IV is 4..36 and the
     * ciphertext runs from 36 to the tag.
     */
    fun decryptLegacyPayload(
        cipheredDataWithVersion: String,
        storageEncryptionKey: ByteArray
    ): CipherResult {
        val cipherIvHex = cipheredDataWithVersion.substring(4, 36)
        val cipheredDataHex = cipheredDataWithVersion.substring(36, cipheredDataWithVersion.length - 64)

        return CipherEngine.decrypt(
            3.toByte(),
            3.toByte(),
            storageEncryptionKey,
            HexUtils.hexaToBytes(cipherIvHex),
            HexUtils.hexaToBytes(cipheredDataHex)
        )
    }

    /**
     * Fills storageEncryptionKey in place and never uses a Keystore key. Since computeDerivedKey
     * then returns false or throws, this method always returns false when it completes.
     */
    fun deriveKeyForFile(
        filename: String,
        password: String?,
        iterations: Int,
        storageEncryptionKey: ByteArray,
        context: Context
    ): Boolean {
        val salt = SecureStorageCrypto.getSecondaryKeyMaterial()
        return SecureStorageCrypto.deriveKeyForStorage(
            password,
            iterations,
            salt,
            false,
            storageEncryptionKey,
            hashFilename(filename),
            context.packageName
        )
    }
}
