package app.securestorage

import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorageSDKException

internal interface SigningCallback {
    fun onSigned(signedStorageEncryptionKey: ByteArray)

    fun onError(secureStorageSDKException: SecureStorageSDKException)
}
