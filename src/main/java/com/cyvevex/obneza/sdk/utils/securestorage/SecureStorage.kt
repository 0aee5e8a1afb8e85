/*
 * Declares a key-value store that must be opened with an optional password and an iteration count,
 * then holds byte arrays or strings by key. The companion offers static entry points that hand
 * file deletion and callback-based initialization to SecureStorageImpl.
 */
package com.cyvevex.obneza.sdk.utils.securestorage

import android.content.Context
import callbacks.StorageCallback

@Suppress("KDocMissingDocumentation")
public interface SecureStorage {

    public fun open(password: String?, iterations: Int, context: Context)

    public fun save(key: String, value: ByteArray)

    public fun load(key: String): ByteArray

    public fun clear()

    public companion object {
        @JvmStatic
        @Throws(SecureStorageSDKException::class)
        public fun remove(fileName: String, context: Context?) {
            // A null context fails with error code -4306 before deletion is handed on.
            if (context == null) {
                throw SecureStorageSDKException(-4306)
            }
            return SecureStorageImpl.delete(fileName, context)
        }

        @JvmStatic
        public fun initialize(
            fileName: String,
            password: String?,
            iterations: Int,
            context: Context,
            secureStorageInitCallback: StorageCallback
        ) {
            // Each call builds a new SecureStorageImpl and returns nothing itself; the callback is
            // passed on unchanged.
            val storageHelper = SecureStorageImpl()
            return storageHelper.initializeSecureStorageWithKey(
                fileName,
                password,
                iterations,
                context,
                secureStorageInitCallback
            )
        }
    }

    public fun getString(key: String): String

    public fun putString(key: String, value: String)
}
