package com.cyvevex.obneza.sdk.utils.securestorage

/**
 * Exception class representing errors related to secure storage in the SDK.
 *
 * @property cause The optional cause of the exception.
 */
public class SecureStorageSDKException(public val errorCode: Int, override val cause: Throwable? = null) :
    Exception() {

    public companion object {
        /**
         * Throws a [SecureStorageSDKException] with code -4300 whose cause message ends with [value].
         */
        public fun throwWithValue(value: Int): Nothing {
            // The array holds one byte per entry in encoded, so the size, the loop bound and
            // encoded must all stay at 19.
            val bytes = ByteArray(19)
            val encoded = intArrayOf(68, 106, 113, 97, 113, 102, 98, 102, 35, 85, 73, 59, 39, 99, 119, 120, 122, 94, 35)
            for (index in 0 until 19) {
                // Each entry gets 5 added, is XORed with its own index, and is then cut down to a
                // byte.
                bytes[index] = ((encoded[index] + 5) xor index).toByte()
            }
            // value is appended in decimal after the built prefix.
            val message = StringBuilder().append(String(bytes)).append(value).toString()
            throw SecureStorageSDKException(-4300, Throwable(message))
        }
    }
}
