package app.securestorage

import android.security.keystore.UserNotAuthenticatedException
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorageSDKException
import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorageCrypto
import com.id.bussanautofinance.R
import javax.crypto.Mac
import javax.crypto.SecretKey

/**
 * Use with [SigningCallback] to sign a key
 */
internal class BiometricKeySigner {

    /**
     * Sign a key with HMAC-SHA256 with a biometric or device credential
     *
     * @param activity the UI of the current FragmentActivity
     * @param allowDeviceCredential whether the prompt accepts biometrics or device credentials, or only biometrics
     * @param encryptionKey the key to sign
     * @param signingKey the key to sign with
     * @param callback a callback to handle when the key has been signed or an error occurred
     * @throws java.security.NoSuchAlgorithmException if wrong algorithm
     * @throws java.security.InvalidKeyException if the signing key can't be used
     */
    fun signWithBiometric(
        activity: FragmentActivity,
        allowDeviceCredential: Boolean,
        encryptionKey: ByteArray,
        signingKey: SecretKey,
        callback: SigningCallback
    ) {
        // The first attempt signs directly. It succeeds without a prompt when the key needs no
        // user authentication at that moment.
        try {
            /* Try to sign without biometrics */
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(signingKey)
            val signedStorageEncryptionKey = mac.doFinal(encryptionKey)
            callback.onSigned(signedStorageEncryptionKey)

        } catch (exception: UserNotAuthenticatedException) {

            // A UserNotAuthenticatedException from init means the key requires the user. The same
            // HMAC over encryptionKey is then computed in BiometricSigningCallback after the
            // prompt succeeds.
            val biometricCallback = BiometricSigningCallback(callback, signingKey, encryptionKey)

            val promptInfoBuilder = BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.promptTitle))
                .setSubtitle(activity.getString(R.string.promptSubtitle))

            // BiometricPrompt rejects a negative button together with DEVICE_CREDENTIAL and
            // requires one when only biometrics are allowed. That is why the button is set only in
            // the else branch.
            if (allowDeviceCredential) promptInfoBuilder.setAllowedAuthenticators(
                BIOMETRIC_STRONG or DEVICE_CREDENTIAL
            )
            else promptInfoBuilder.setAllowedAuthenticators(BIOMETRIC_STRONG)
                .setNegativeButtonText(activity.getString(R.string.promptNegativeButton))

            val promptInfo = promptInfoBuilder.build()

            // In the prompt path, SigningCallback is invoked on the main thread. In the direct
            // path, onSigned runs on the caller's thread.
            val executor = ContextCompat.getMainExecutor(activity)

            BiometricPrompt(activity, executor, biometricCallback).authenticate(promptInfo)
        }
    }

    /**
     * Sign a key with HMAC-SHA256 with a key in the AndroidKeyStore
     *
     * @param filename the name of the storage file
     * @param activity the UI of the current FragmentActivity
     * @param allowDeviceCredential whether the prompt accepts biometrics or device credentials, or only biometrics
     * @param encryptionKey the key to sign
     * @param callback a callback to handle when the key has been signed or an error occurred
     * @throws java.security.NoSuchAlgorithmException if wrong algorithm
     * @throws SecureStorageSDKException if the key in the AndroidKeyStore can't be retrieved
     */
    fun signWithKeyStore(
        filename: String,
        activity: FragmentActivity,
        allowDeviceCredential: Boolean,
        encryptionKey: ByteArray,
        callback: SigningCallback
    ) {
        val keyUtils = SecureStorageCrypto.instance
        val keyAlias = keyUtils.buildStorageName(
            SecureStorageCrypto.getSecondaryKeyMaterial(),
            SecureStorageCrypto.keyAliasPrefix,
            filename
        )
        // A null key is reported as -4331 before any signing or prompt takes place.
        val signingKey = keyUtils.getAndroidKeyStoreKey(keyAlias)
            ?: throw SecureStorageSDKException(-4331)

        signWithBiometric(activity, allowDeviceCredential, encryptionKey, signingKey, callback)
    }
}
