package callbacks

import androidx.fragment.app.FragmentActivity
import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorage
import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorageSDKException

/** Result of SecureStorage.initialize; promptActivity gives the activity for a biometric prompt, if any. */
interface StorageCallback {
    fun onSuccess(secureStorage: SecureStorage)

    fun onError(secureStorageSDKException: SecureStorageSDKException)

    fun promptActivity(): FragmentActivity?
}
