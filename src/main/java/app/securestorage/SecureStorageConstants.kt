package app.securestorage

/**
 * Shared constants for SecureStorage.
 */
internal object SecureStorageConstants {

    /** Separator between key-value pairs */
    val separatorKeyValuePairs: String = AndroidKeyStoreNames.getSeparatorKeyValuePairs()

    /** Separator between a key and its value */
    val separatorKeyValue: String = AndroidKeyStoreNames.getSeparatorKeyValue()

    /**
     * This comes from the same AndroidKeyStoreNames getter as
     * StorageVersionConstants.storageVersion0006.
     */
    val storageVersion0006: String = AndroidKeyStoreNames.getStorageVersion0006()

    /** Type of the Android key store */
    val androidKeyStoreType: String = AndroidKeyStoreNames.getAndroidKeyStoreType()
}
