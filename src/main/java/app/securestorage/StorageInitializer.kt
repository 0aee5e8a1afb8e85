package app.securestorage

import android.content.Context
import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorageSDKException
import com.cyvevex.obneza.sdk.utils.securestorage.StorageDataCodec

/**
 * Reads the stored data for a given storage version.
 *
 * @property storageVersion should either be the latest storage version or the storage version of the file
 * @property context the context of the caller, necessary for KeyStore
 */
internal class StorageInitializer(
    private val storageVersion: String,
    private val context: Context
) : StorageDataHandler {

    /**
     * This must be assigned before read is called; otherwise the lateinit access throws.
     */
    lateinit var initializationResultCallback: InitListener

    override fun read(
        cipheredData: String,
        dataEncryptionKey: ByteArray,
        fileName: String,
        iterations: Int,
        storageEncryptionKey: ByteArray,
        isNewFile: Boolean,
        password: String?
    ) {
        var isMigrated = false
        val secureStorageData: SecureStorageData? = try {
            StorageDataCodec.instance.decryptStorage(cipheredData, storageEncryptionKey, dataEncryptionKey)
        } catch (exception: SecureStorageSDKException) {
            // The fallback applies only to error -4305 on version 0003 files. Any other failure
            // goes to onError and stops here.
            if (exception.errorCode == -4305 &&
                storageVersion == StorageVersionConstants.storageVersion0003
            ) {
                // The result decides whether success is reported with or without the data at the end.
                isMigrated = StorageDataCodec.instance.deriveKeyForFile(fileName, password, iterations, storageEncryptionKey, context)
                val decryptedData = StorageDataCodec.instance.decryptLegacyPayload(
                    cipheredData,
                    storageEncryptionKey
                )
                if (decryptedData.returnCode != 0) {
                    SecureStorageSDKException.throwWithValue(
                        decryptedData.returnCode
                    )
                }

                // On this path, the value of this call becomes secureStorageData.
                StorageDataCodec.instance.parseEntries(decryptedData.outputData, dataEncryptionKey)
            } else {
                initializationResultCallback.onError(exception)
                return
            }
        }

        // After a migration, success without data is reported instead of the decrypted data.
        if (isNewFile || isMigrated) {
            initializationResultCallback.onSuccess(null)
        } else {
            initializationResultCallback.onSuccess(secureStorageData)
        }
    }
}
