package app.securestorage

/**
 * Storage version prefixes and separators.
 * The storage version prefixes are decoded at runtime from obfuscated byte values.
 */
internal object StorageVersionConstants {

    /**
     * Each version string is built from its code table when the object loads and is always four
     * characters long. hasStoredData relies on that length as the minimum file size, and the
     * reader relies on it to find the mode flag at index 4.
     */
    val storageVersion0001: String = intArrayOf(74, 73, 72, 70).let { codes ->
        String(ByteArray(4) { i -> (((codes[i] + i) xor 0x3f) - 325).toByte() })
    }

    val storageVersion0002: String = intArrayOf(59, 59, 59, 61).let { codes ->
        String(ByteArray(4) { i -> ((codes[i] - 11) xor i xor i).toByte() })
    }

    val storageVersion0003: String = intArrayOf(23, 24, 25, 29).let { codes ->
        String(ByteArray(4) { i -> (codes[i] - i + 25).toByte() })
    }

    val storageVersion0004: String = intArrayOf(80, 80, 80, 88).let { codes ->
        String(ByteArray(4) { i ->
            val code = codes[i]
            (((((code and 0xff) shr 1) or (code shl 7)) and 0xff) + 8).toByte()
        })
    }

    /**
     * This value comes from the same AndroidKeyStoreNames getter as
     * SecureStorageConstants.storageVersion0006.
     */
    val storageVersion0006: String = AndroidKeyStoreNames.getStorageVersion0006()

    /** Separator between key-value pairs */
    val separatorKeyValuePairs: String = AndroidKeyStoreNames.getSeparatorKeyValuePairs()

    /** Separator between a key and its value */
    val separatorKeyValue: String = AndroidKeyStoreNames.getSeparatorKeyValue()

}
