package app.securestorage

/** Reads a storage file's content into the entry store (StorageReader for 0006, StorageInitializer otherwise). */
internal interface StorageDataHandler {
    fun read(
        cipheredData: String,
        dataEncryptionKey: ByteArray,
        fileName: String,
        iterations: Int,
        storageEncryptionKey: ByteArray,
        isNewFile: Boolean,
        password: String?
    )
}
