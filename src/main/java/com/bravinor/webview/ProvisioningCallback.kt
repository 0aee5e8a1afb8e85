/*
 * Turns the token callback into one JSON result keyed isProvisioned, completed into the deferred
 * that fetchProvisioning awaits. Only the first completion counts, so later callbacks are ignored.
 */
package com.bravinor.webview

import android.util.Log
import com.oblebex.blu.token.instance.TokenCallback
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

class ProvisioningCallback(
    private val deferred: CompletableDeferred<JSONObject>
) : TokenCallback {

    override fun onToken(data: Any?) {
        Log.d("BraviNorLog", "Finished with data: $data")
        // The reported data is stored as given, and a null value removes the key, leaving {}.
        deferred.complete(JSONObject().apply {
            put("isProvisioned", data)
        })
    }

    override fun onTokenError(code: String, message: String) {
        Log.e("BraviNorLog", "Error: Code = $code, Message = $message")
        // Errors still complete the deferred, with false, so the awaiting coroutine resumes.
        deferred.complete(JSONObject().apply {
            put("isProvisioned", false)
        })
    }
}
