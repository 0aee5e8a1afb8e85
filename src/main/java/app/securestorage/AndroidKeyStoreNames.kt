package app.securestorage

/** Names of the key store and the storage file format. */
internal object AndroidKeyStoreNames {
    fun providerName(): String = "AndroidKeyStore"

    fun getAndroidKeyStoreType(): String = "AndroidKeyStore"

    fun getSeparatorKeyValuePairs(): String = "\u0001\u0003"

    fun getSeparatorKeyValue(): String = "\u0001\u0002"

    fun getStorageVersion0006(): String = "0006"
}
