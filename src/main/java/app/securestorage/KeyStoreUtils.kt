/*
 * Checks whether an alias exists in the key store whose type comes from AndroidKeyStoreNames;
 * hasKeyAlias only forwards to keyAliasExists.
 */
package app.securestorage

import java.security.KeyStore

/**
 * AndroidKeyStore wrappers for checking keys.
 */
internal object KeyStoreUtils {

    private val keyStoreType = AndroidKeyStoreNames.getAndroidKeyStoreType()

    fun hasKeyAlias(
        usePackageName: Boolean,
        keyName: String,
        packageName: String
    ): Boolean = keyAliasExists(usePackageName, keyName, packageName)

    fun keyAliasExists(
        usePackageName: Boolean,
        keyName: String,
        packageName: String
    ): Boolean {
        // When usePackageName is true, the package name is used as the alias instead of keyName.
        val alias = if (usePackageName) packageName else keyName
        return try {
            val keyStore = KeyStore.getInstance(keyStoreType)
            keyStore.load(null)
            keyStore.containsAlias(alias)
        } catch (e: Exception) {
            // Any failure to get, load or query the store is reported as a missing alias rather
            // than thrown.
            false
        }
    }
}
