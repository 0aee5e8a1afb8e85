package app.securestorage

import androidx.biometric.BiometricPrompt
import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorageSDKException
import javax.crypto.Mac
import javax.crypto.SecretKey

/**
 * Represents an authentication callback for some [BiometricPrompt.authenticate]
 *
 * @property callback a callback to handle when the encryption key has been signed or an error occurred before
 * @property signingKey the key to sign with
 * @property encryptionKey the key to sign
 */
internal class BiometricSigningCallback(
    private val callback: SigningCallback,
    private val signingKey: SecretKey,
    private val encryptionKey: ByteArray
): BiometricPrompt.AuthenticationCallback() {

    /**
     * Triggered when an error occurred during the authentication process.
     *
     * @param errorCode An integer identifying the error
     * @param errString A human-readable error string that can be shown in an UI
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)

        // Every error code, including the user dismissing the prompt, maps to -4332, so the caller
        // cannot tell the causes apart from the exception.
        callback.onError(SecureStorageSDKException(-4332))
    }

    /**
     * Sign the encryption key and pass the result to the callback
     *
     * @param result The result object corresponding to the operation that succeeded
     */
    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)

        // The MAC is only computed once authentication has succeeded, because the signer reaches
        // this path when init on the signing key failed for lack of user authentication.
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(signingKey)
        val signedStorageEncryptionKey = mac.doFinal(encryptionKey)
        callback.onSigned(signedStorageEncryptionKey)
    }
}
