/*
 * Reports, as JSON text, whether shared preferences still hold a public key.
 */
package com.bravinor.webview

import com.bravinor.BraviNor
import org.json.JSONObject

suspend fun fetchOldToken(): String {
    val prefs = BraviNor.bluSharedPref
    val publicKey = prefs.getPreference("BLU_PUBLIC_KEY")
    // Null, empty or whitespace-only values all count as no key.
    val hasOldToken = !publicKey.isNullOrBlank()

    return JSONObject().apply {
        put("isHasOldToken", hasOldToken)
    }.toString()
}
