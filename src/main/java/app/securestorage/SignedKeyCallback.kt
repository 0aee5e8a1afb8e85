package app.securestorage

import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorageSDKException

/**
 * Represents a successful authentication callback or an error callback
 *
 * @property reader a reader to read signed data
 * @property cipheredData ciphered data to read
 * @property dataEncryptionKey the key to decrypt the data with
 * @property isNewFile whether the file is new or already exists
 * @property storageEncryptionKey the storage encryption key, cleared once signing is done
 */
internal class SignedKeyCallback(
    private val reader: StorageReader,
    private val cipheredData: String,
    private val dataEncryptionKey: ByteArray,
    private val isNewFile: Boolean,
    private val storageEncryptionKey: ByteArray,
): SigningCallback {

    /**
     * Handles the callback when getting a key signed by primary key
     * Call [StorageReader.readSynchronously] with the signed key
     *
     * @param signedStorageEncryptionKey the signed key
     */
    override fun onSigned(signedStorageEncryptionKey: ByteArray) {
        // Keys are cleared only after readSynchronously returns, so decryption inside it still
        // sees intact bytes. Its outcome is reported through the reader's callback.
        reader.readSynchronously(cipheredData, signedStorageEncryptionKey, dataEncryptionKey, isNewFile)
        HexUtils.wipe(storageEncryptionKey)
        HexUtils.wipe(signedStorageEncryptionKey)
    }

    /**
     * Handles the callback when an error happened
     * Passes the error to the initializationResultCallback
     */
    override fun onError(secureStorageSDKException: SecureStorageSDKException) {
        // Only the unsigned key exists on this path, so it is the only one cleared.
        HexUtils.wipe(storageEncryptionKey)
        reader.initializationResultCallback.onError(secureStorageSDKException)
    }
}
