package app.securestorage

import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorageSDKException

/**
 * Provides validation methods to check various conditions based on input parameters.
 */
internal object StorageValidator {

    private val separatorKeyValuePairs = AndroidKeyStoreNames.getSeparatorKeyValuePairs()
    private val separatorKeyValue = AndroidKeyStoreNames.getSeparatorKeyValue()

    /**
     * @throws SecureStorageSDKException if [value] is less or equals to 0.
     */
    fun requirePositive(value: Int) {
        // Zero is rejected as well, so only values of 1 and above pass.
        if (value <= 0) {
            throw SecureStorageSDKException(-4307)
        }
    }

    /**
     * Checks if a filename is valid.
     *
     * @throws SecureStorageSDKException if:
     *  - The filename is null
     *  - The filename is empty or longer than 100 characters
     *  - The filename contains anything else than alphanumerical characters
     */
    fun requireValidFilename(filename: String?) {
        if (filename == null)
            throw SecureStorageSDKException(-4308)
        // Length is checked before content, so an empty or over-long name reports -4309 even when
        // it also holds invalid characters.
        if (filename.length > 100 || filename.isEmpty())
            throw SecureStorageSDKException(-4309)
        if (!filename.isAlphanumeric())
            throw SecureStorageSDKException(-4310)
    }

    /**
     * @throws SecureStorageSDKException if [value] is null or contains [separatorKeyValuePairs] or [separatorKeyValue]
     */
    fun requireNoSeparators(value: String?) {
        if (value == null)
            throw SecureStorageSDKException(-4312)
        // Either separator inside a value is rejected; their names mark them as the delimiters
        // between pairs and between a key and its value.
        if (value.contains(separatorKeyValuePairs) || value.contains(separatorKeyValue))
            throw SecureStorageSDKException(-4314)
    }

    /**
     * Checks if a keyName is valid.
     *
     * @param keyName The key name to validate.
     * @throws SecureStorageSDKException if:
     *  - The key name is null
     *  - The key name contains anything other than alphanumerical characters and '_', '-' or '.'
     *  - The key name is empty or longer than 100 characters
     */
    fun requireValidKeyName(keyName: String?) {
        if (keyName == null) {
            throw SecureStorageSDKException(-4301)
        }
        // Mapping '-', '_' and '.' to 'x' lets the alphanumeric check accept those three
        // characters while still rejecting every other symbol.
        val alphanumericTest = keyName.replace('-', 'x').replace('_', 'x').replace('.', 'x')
        if (!alphanumericTest.isAlphanumeric()) {
            throw SecureStorageSDKException(-4303)
        }
        // This runs after the character check, so a name that is both too long and holds a bad
        // character reports -4303, not -4302.
        if (keyName.isEmpty() || keyName.length > 100) {
            throw SecureStorageSDKException(-4302)
        }
    }
}

private fun String.isAlphanumeric(): Boolean = all { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }
