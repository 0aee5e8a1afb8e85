/*
 * Converts the token instance's response callback into one JSON result under the signature key,
 * completed into the deferred that fetchResponseOnly awaits.
 */
package com.bravinor.webview

import android.util.Log
import com.oblebex.blu.token.instance.TokenCallback
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

class ResponseOnlyCallback(
    private val deferred: CompletableDeferred<JSONObject>
) : TokenCallback {

    override fun onToken(data: Any?) {
        Log.d("BraviNorLog", "Finished with data: $data")
        deferred.complete(JSONObject().apply {
            // The first call to complete wins, and any later callback leaves the result unchanged.
            put("signature", data)
        })
    }

    override fun onTokenError(code: String, message: String) {
        Log.e("BraviNorLog", "Error: Code = $code, Message = $message")
        deferred.complete(JSONObject().apply {
            // JSONObject.put with null removes the key, so an error yields {} rather than a
            // signature field.
            put("signature", null)
        })
    }
}
