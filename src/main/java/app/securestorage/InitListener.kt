package app.securestorage

import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorageSDKException

/** Outcome of reading a storage file: its data (null for a new or migrated file), an error, or a cancel. */
internal interface InitListener {
    fun onError(secureStorageSDKException: SecureStorageSDKException)

    fun onSuccess(storageData: SecureStorageData?)

    fun onCancel()
}
