/*
 * Keeps one SecureStorage handle in a shared service and routes reads and writes through it.
 * initStorage asks SecureStorage.initialize for a storage and stores it from the success callback
 * before the caller's onSuccess runs; releaseStorage drops it. getBytes and getString require that
 * handle, while putBytes, putString, clearStorage and updateStorage do nothing without it. SDK
 * failures are turned into text by getErrorMessage, logged, and passed to the caller's onError.
 */
package device.token

import android.content.Context
import androidx.fragment.app.FragmentActivity
import callbacks.StorageCallback
import app.security.CryptoHelper
import com.oblebex.blu.token.instance.ModTokenInstance
import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorage
import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorageSDKException

class SecureStorageService {

    companion object {
        private var instance: SecureStorageService? = null
        /**
         * Lazily creates one shared service; every later call returns the same object.
         */
        fun getInstance(): SecureStorageService {
            if (instance == null) {
                instance = SecureStorageService()
            }
            return instance as SecureStorageService
        }
    }

    private val className = SecureStorageService::class.java.name
    private var storage: SecureStorage? = null

    /**
     * Maps known SDK error codes to fixed text; -4300 appends the exception message, and any other
     * code becomes "Unknown error".
     */
    private fun getErrorMessage(ex: SecureStorageSDKException) = when (ex.errorCode) {
        -4301 -> "Name of the storage null"
        -4302 -> "Name of the storage too long"
        -4303 -> "Name of the storage contains invalid characters. Must be alphanumeric"
        -4304 -> "Storage does not exist"
        -4305 -> "Storage not readable"
        -4306 -> "Android context null"
        -4307 -> "Iteration count must be >0"
        -4308 -> "Key null"
        -4309 -> "Key has incorrect length"
        -4310 -> "Key contains invalid character"
        -4311 -> "Storage does not contains requested key"
        -4312 -> "Value null"
        -4314 -> "Value contains invalid character"
        -4329 -> "This device is not capable of supporting the biometric authentication option"
        -4328 -> "Please setup biometric authentication(fingerprint, face ID) to use this option"
        -4330 -> "Biometric authentication setup failed due to an unspecified error"
        -4318 -> "This version of the storage is unsupported."
        -4332 -> "Biometric authentication failed"
        -4300 -> "Internal error: ${ex.message}"
        else -> "Unknown error"
    }

    fun clearStorage() {
        storage?.clear()
    }

    /**
     * onSuccess runs only when SecureStorage.remove returns without throwing. onError receives the same
     * text that was logged. Exceptions of other types are not caught here.
     */
    fun deleteStorage(context: Context, fileName: String, onSuccess: () -> Unit, onError: (String) -> Unit) {

        try {
            // Removes the storage by file name only; the handle held in storage is left as it is.
            SecureStorage.remove(fileName, context)
            onSuccess.invoke()
        } catch (ex: SecureStorageSDKException) {
            val description = getErrorMessage(ex)

            CryptoHelper.logMessage("deleteStorage failed: $description")

            val errorLog = "SS Delete FAILED - errorCode ${ex.errorCode}, message $description"

            ModTokenInstance.loggerCallback(errorLog)

            // Execute caller callback
            onError(errorLog)
        }
    }

    /**
     * Throws NullPointerException through !! when no storage is held, so call isInitialized first.
     */
    fun getBytes(key: String): ByteArray {
        return storage!!.load(key)
    }

    fun isInitialized(): Boolean {
        return storage != null
    }

    /**
     * Same precondition as getBytes.
     */
    fun getString(key: String): String {
        return storage!!.getString(key)
    }

    /**
     * Completion is reported only through the callbacks. The handle is set before onSuccess, so
     * that callback can read at once; onError leaves any previous handle in place.
     */
    fun initStorage(context: Context, fileName: String, fingerprint: String, innerIterationCount: Int, onSuccess: () -> Unit, onError: (String) -> Unit) {

        SecureStorage.initialize(
            fileName,
            fingerprint,
            innerIterationCount,
            context,
            object : StorageCallback {

                override fun onSuccess(secureStorage: SecureStorage) {
                    setStorage(secureStorage)
                    CryptoHelper.logMessage("SecureStorageInitCallback onInitSuccess")
                    onSuccess.invoke()
                }

                override fun onError(secureStorageException: SecureStorageSDKException) {
                    CryptoHelper.logMessage("SecureStorageInitCallback onInitFailed: ${getErrorMessage(secureStorageException)}")

                    val errorLog = "SS init FAILED - errorCode ${secureStorageException.errorCode}, message ${getErrorMessage(secureStorageException)}}"

                    ModTokenInstance.loggerCallback(errorLog)

                    onError(errorLog)
                }

                override fun promptActivity(): FragmentActivity? {
                    return null
                }
            })
    }

    fun putBytes(key: String, value: ByteArray) {
        // Without a handle the value is dropped silently, unlike the reads, which throw.
        if (storage != null) {
            storage!!.save(key, value)
        }
    }

    fun putString(key: String, value: String) {
        if (storage != null) {
            storage!!.putString(key, value)
        }
    }

    /**
     * Only forgets the reference; nothing is cleared or removed, and isInitialized then returns
     * false.
     */
    fun releaseStorage() {
        storage = null
    }

    fun setStorage(secureStorage: SecureStorage) {
        storage = secureStorage
    }

    fun updateStorage(context: Context, fingerprint: String?, innerIterationCount: Int) {
        // Reopens the held storage with the given fingerprint and iteration count; does nothing
        // before initialization.
        storage?.open(
            fingerprint,
            innerIterationCount,
            context
        )
    }

}
