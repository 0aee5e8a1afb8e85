/*
 * Decides, from one character of the ciphered data and the platform version, whether stored data
 * is decrypted at once or the storage encryption key is signed through the key store first. Direct
 * reads report straight to initializationResultCallback. Signed reads go through
 * SignedKeyCallback, which later calls readSynchronously with the signed key, possibly after a
 * biometric or device-credential prompt. initializationResultCallback must be set before read
 * runs.
 */
package app.securestorage

import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorageSDKException
import com.cyvevex.obneza.sdk.utils.securestorage.StorageDataCodec

/**
 * Reads the stored data, signing the storage encryption key first when the storage requires it.
 *
 * @property activity current FragmentActivity
 */
internal class StorageReader(private val activity: FragmentActivity?) : StorageDataHandler {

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
        try {

            // The character at index 4 selects the mode. Data shorter than five characters throws
            // here and is wrapped as -4300 below.
            val band = cipheredData.substring(4, 5)

            // Band "0", or an SDK below R, skips signing and uses the key unsigned.
            if (band == "0" || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                readSynchronously(cipheredData, storageEncryptionKey, dataEncryptionKey, isNewFile)
            } else {

                val keyStoreSigningCallback = SignedKeyCallback(
                    this@StorageReader,
                    cipheredData,
                    dataEncryptionKey,
                    isNewFile,
                    storageEncryptionKey
                )

                // Band "2" also allows device credentials, while any other non-zero band allows
                // only strong biometrics. A null activity throws -4333 before signing starts.
                BiometricKeySigner().signWithKeyStore(
                    fileName,
                    activity ?: throw SecureStorageSDKException(-4333),
                    band == "2",
                    storageEncryptionKey,
                    keyStoreSigningCallback
                )
            }

        } catch (exception: SecureStorageSDKException) {
            // SDK exceptions pass through unchanged; any other exception is wrapped as -4300.
            throw exception
        } catch (exception: Exception) {
            throw SecureStorageSDKException(-4300, exception)
        }
    }

    fun readSynchronously(cipheredData: String, storageEncryptionKey: ByteArray, dataEncryptionKey: ByteArray, isNewFile: Boolean) {
        /*
         * Decrypt ciphered data with encryption key and pass data or error to callback
         */
        val data = try {
            // A new file reports success with null data and is never decrypted.
            if (isNewFile) {
                /*
                 * Storage initialized in case of new file
                 */
                initializationResultCallback.onSuccess(null)
                return
            }
            /*
             * Data loaded in case of file that already exists
             */
            StorageDataCodec.instance.decryptStorage(cipheredData, storageEncryptionKey, dataEncryptionKey)
        } catch (exception: SecureStorageSDKException) {
            // Errors from decryptStorage reach the listener through onError rather than being
            // thrown.
            initializationResultCallback.onError(exception)
            return
        }

        initializationResultCallback.onSuccess(data)
    }
}
