package com.bravinor.webview

import android.util.Log
import com.bravinor.BraviNor
import org.json.JSONObject

/** Signs the page's message with the soft token: the message and its signature (empty when signing failed), as JSON. */
suspend fun fetchSignedMessage(message: String): String {
    val signature = try {
        BraviNor.generateDigitalSignature(message)
    } catch (t: Throwable) {
        Log.e("BraviNorLog", "Logging sign message exception: ${t.message}")
        ""
    }
    return JSONObject().apply {
        put("stringToSign", message)
        put("signature", signature)
    }.toString()
}
