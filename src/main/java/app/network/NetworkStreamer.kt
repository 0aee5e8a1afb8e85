/*
 * Fetches a URL with a shared OkHttp client and streams the reply to an inspector listener as
 * headers, text chunks and then a completion or error signal. The client is built on first use and
 * reused after that. The call runs asynchronously, so listener methods fire on OkHttp's callback
 * thread. An invalid URL or a failed call reports through onError, while a canceled call reports
 * nothing.
 */
package app.network

import com.dynatrace.android.callback.d_2
import com.facebook.react.devsupport.inspector.InspectorNetworkRequestListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.InputStreamReader
import java.util.HashMap
import java.util.concurrent.TimeUnit

object NetworkStreamer {

    private lateinit var client: OkHttpClient

    @JvmStatic
    fun stream(url: String, listener: InspectorNetworkRequestListener) {
        if (!::client.isInitialized) {
            client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(0, TimeUnit.MINUTES)
                .build()
        }

        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            // Request.Builder throws IllegalArgumentException for a malformed URL, so no call is
            // made.
            listener.onError("Not a valid URL: $url")
            return
        }

        d_2.a(client.newCall(request), object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                d_2.d(call, e)
                try {
                    // Canceled calls end silently with no onError.
                    if (call.isCanceled()) {
                        return
                    }

                    listener.onError(e.message)
                } finally {
                    d_2.e()
                }
            }

            override fun onResponse(call: Call, response: Response) {
                d_2.f(call, response)
                try {
                    val headers: HashMap<String, String> = HashMap<String, String>()
                    val headerNames = response.headers().names()

                    for (name: String in headerNames) {
                        // Headers.get returns the last value for a name, so a repeated header
                        // keeps only that one.
                        headers.put(name, response.headers().get(name))
                    }

                    listener.onHeaders(response.code(), headers)
                    try {
                        // The body is closed only after the completion callback has run
                        response.body().use { body ->
                            if (body != null) {
                                // Decoded as one character stream, so a character split across two
                                // reads stays whole.
                                InputStreamReader(body.byteStream(), Charsets.UTF_8).use { stream ->
                                    val buffer = CharArray(1024)
                                    var len: Int
                                    // read returns -1 at end of stream, so each chunk passed on
                                    // holds 1 to 1024 characters.
                                    while (stream.read(buffer).also { len = it } != -1) {
                                        listener.onData(String(buffer, 0, len))
                                    }
                                }
                            }

                            listener.onCompletion()
                        }
                    } catch (e: IOException) {
                        // A read failure skips onCompletion and reports an error instead.
                        listener.onError(e.message)
                    }
                } finally {
                    d_2.g()
                }
            }
        })
    }
}
