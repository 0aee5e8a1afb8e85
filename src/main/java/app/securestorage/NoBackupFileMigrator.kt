/*
 * Moves a prefixed storage file from the app's files directory into the no-backup files directory,
 * but only when context.fileList() lists it; otherwise nothing happens.
 */
package app.securestorage

import android.content.Context
import android.util.Log
import com.cyvevex.obneza.sdk.utils.securestorage.SecureStorageSDKException
import java.io.File

/**
 * Migrates legacy files from Android internal storage into the no-backup files directory.
 */
internal object NoBackupFileMigrator {
    fun moveToNoBackupDir(context: Context, filename: String) {
        val filenames = context.fileList()
        var foundFile = false
        for (fn in filenames) {
            if (fn == StorageFiles.prefixFileName(filename)) foundFile = true
        }
        // The loop only records a match, so the move runs at most once per call.
        if (foundFile) {
            val oldFileName = StorageFiles.prefixFileName(filename)
            val oldFile = File(context.getFilesDir().absolutePath + "/" + oldFileName)
            if (!oldFile.exists()) {
                throw SecureStorageSDKException(-4304)
            }
            val newFile = File(context.getNoBackupFilesDir().absolutePath + "/" + oldFileName)
            try {
                // A failed rename raises -4304, and the catch below logs it instead of passing it
                // on. The missing-file -4304 above sits outside the try, so it reaches the caller.
                if (!oldFile.renameTo(newFile)) {
                    throw SecureStorageSDKException(-4304)
                }
            } catch (e: SecureStorageSDKException) {
                Log.e("SecureStorageSDK", "SSE ${e.errorCode}", e)
            }
        }
    }
}
