/*
 * Maps a storage filename to its prefixed name, then checks for, finds and reads that file in the
 * no-backup files directory. Every method builds the name through prefixFileName, so callers pass
 * the unprefixed filename.
 */
package app.securestorage

import android.content.Context
import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorageSDKException
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

/**
 * File-system helpers for the internal storage container.
 */
internal object StorageFiles {

    /**
     * Fixed prefix built from character codes and prepended to every storage filename.
     */
    private val filePrefix: String = intArrayOf(
        86,
        68,
        83,
        95
    ).joinToString("") { it.toChar().toString() }

    /**
     * A null filename gives the prefix followed by the text "null", because string concatenation
     * prints null that way.
     */
    fun prefixFileName(filename: String?): String = filePrefix + filename

    fun hasStoredData(filename: String?, context: Context): Boolean {
        context.getNoBackupFilesDir().listFiles()?.let { files ->
            for (f in files) {
                if (f.exists()) {
                    val prefixedFilename = prefixFileName(filename)
                    // A file counts as stored data only when its byte length is at least the
                    // length of the storageVersion0003 string. An empty or shorter file returns
                    // false.
                    if (f.name == prefixedFilename && f.length() >= StorageVersionConstants.storageVersion0003.length) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Unlike hasStoredData, this matches a file of any size, including an empty one.
     */
    fun hasFile(filename: String?, context: Context): Boolean {
        context.getNoBackupFilesDir().list()?.let { files ->
            for (f in files) {
                if (f == prefixFileName(filename)) return true
            }
        }
        return false
    }

    fun readFile(filename: String?, context: Context): String {
        val outputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        val prefixedFilename = prefixFileName(filename)
        val file = File(context.getNoBackupFilesDir(), prefixedFilename)
        try {
            // Reads in 1024-byte chunks until read returns -1, and use closes the stream. A
            // missing file or I/O failure becomes -4305 with the cause attached.
            FileInputStream(file).use { fis ->
                while (true) {
                    val bytes = fis.read(buffer)
                    if (bytes == -1) {
                        break
                    }
                    outputStream.write(buffer, 0, bytes)
                }
            }
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4305, e)
        }
        // The bytes are decoded only after the whole file is read, so a multi-byte UTF-8 character
        // split across chunks stays intact.
        return String(outputStream.toByteArray(), Charsets.UTF_8)
    }
}
