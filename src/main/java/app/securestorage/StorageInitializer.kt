package app.securestorage

import android.content.Context
import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorageSDKException
import com.cyvevex.obneza.sdk.utils.securestorage.c_2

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
        keyAlias: String?
    ) {
        var isMigrated = false
        val secureStorageData: SecureStorageData = try {
            c_2.a.a(cipheredData, storageEncryptionKey, dataEncryptionKey)
        } catch (exception: SecureStorageSDKException) {
            // The fallback applies only to error -4305 on version 0003 files. Any other failure
            // goes to onError and stops here.
            if (exception.a() == -4305 &&
                storageVersion == StorageVersionConstants.storageVersion0003
            ) {
                // The result decides whether onInitialized or onDataLoaded is reported at the end.
                isMigrated = c_2.a.e(fileName, keyAlias, iterations, storageEncryptionKey, context)
                val decryptedData = c_2.a.c(
                    cipheredData,
                    storageEncryptionKey
                )
                if (decryptedData.errorCode != 0) {
                    SecureStorageSDKException.c.a(
                        decryptedData.errorCode
                    )
                }

                // On this path, the value of this call becomes secureStorageData.
                c_2.a.b(decryptedData.data, dataEncryptionKey)
            } else {
                initializationResultCallback.onError(exception)
                return
            }
        }

        // After a migration, onInitialized is reported instead of the decrypted data.
        if (isNewFile || isMigrated) {
            initializationResultCallback.onInitialized()
        } else {
            initializationResultCallback.onDataLoaded(secureStorageData)
        }
    }
}
