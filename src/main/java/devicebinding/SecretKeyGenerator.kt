/*
 * Builds an HMAC-SHA256 signing key under the given alias through the AndroidKeyStore provider and
 * returns it. The caller decides whether user authentication is required. The unlocked-device and
 * StrongBox options are applied only on API 28 and up, and are ignored below that.
 */
package devicebinding

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/** Creates the HMAC key of the device binding in the Android Keystore, in StrongBox where the device has one. */
object SecretKeyGenerator {
    fun generateSecretKey(
        alias: String,
        context: Context,
        disableStrongBoxIfNotSupported: Boolean,
        userAuth: Boolean,
        unlockedOnly: Boolean
    ): SecretKey {
        // Devices below API 28 count as having no StrongBox.
        val strongBox = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)
        val builder = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN)
            .setUserAuthenticationRequired(userAuth)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            builder.setUnlockedDeviceRequired(unlockedOnly)
            // StrongBox is requested when the device has it, or when the caller forbade falling
            // back. With no StrongBox and disable false, generateKey throws
            // StrongBoxUnavailableException.
            builder.setIsStrongBoxBacked(strongBox || !disableStrongBoxIfNotSupported)
        }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_HMAC_SHA256, "AndroidKeyStore")
        generator.init(builder.build())
        return generator.generateKey()
    }
}
