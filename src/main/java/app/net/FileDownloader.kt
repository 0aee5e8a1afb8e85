/*
 * Downloads a URL into a local file over HttpURLConnection in one blocking call, and logs the
 * start time, end time, file size and duration. The request is set up before any data is read: a
 * POST method turns on output, and then each header in the JSON object is added as a request
 * property. The body is then copied into the target file in 1 MiB chunks, and the connection is
 * disconnected in a finally block. IOException and JSONException reach the caller, and the
 * completion log lines are skipped when the copy throws.
 */
package app.net

import android.util.Log
import com.dynatrace.android.callback.a_2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

internal abstract class FileDownloader {
    companion object {
        @Throws(IOException::class, JSONException::class)
        fun download(
            fileUrl: String,
            targetFile: File,
            method: String,
            headers: JSONObject?,
        ) {
            val startedAt = System.currentTimeMillis()
            Log.i("BraviNorLog", "Download file started at $startedAt")
            val urlConnection = URL(fileUrl).openConnection()
            a_2.q(urlConnection)
            val connection = urlConnection as HttpURLConnection
            if (method.lowercase() == "post") {
                connection.doOutput = true
            }
            val keys: Iterator<String>? = headers?.keys()
            // A null headers object gives a null iterator, so the == true check ends the loop at
            // once.
            while (keys?.hasNext() == true) {
                val key = keys.next()
                connection.addRequestProperty(key, headers!!.getString(key))
            }
            // The streams are closed and the connection released whether the copy ends or throws.
            try {
                a_2.a(connection)
                a_2.i(connection).use { inputStream: InputStream ->
                    FileOutputStream(targetFile).use { outputStream ->
                        val buffer = ByteArray(1048576)
                        do {
                            val count = inputStream.read(buffer)
                            // read returns -1 at end of stream, and a zero count also ends the
                            // copy.
                            if (count <= 0) {
                                break
                            }
                            outputStream.write(buffer, 0, count)
                        } while (true)
                    }
                }
            } finally {
                connection.disconnect()
            }
            val endedAt = System.currentTimeMillis()
            Log.i("BraviNorLog", "Download file completed at $endedAt, size: ${targetFile.length()} bytes")
            val duration: Long = endedAt - startedAt
            Log.i("BraviNorLog", "Download file duration $duration ms")
        }
    }
}
