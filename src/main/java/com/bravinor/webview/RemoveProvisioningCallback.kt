/*
 * Bridges the clear-storage callback to the deferred awaited by fetchRemoveProvisioning, yielding
 * one JSON object keyed isRemoveProvisioningSuccess. Only the first completion takes effect.
 */
package com.bravinor.webview

import android.util.Log
import com.oblebex.blu.token.instance.TokenCallback
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

class RemoveProvisioningCallback(
    private val deferred: CompletableDeferred<JSONObject>
) : TokenCallback {
    override fun onToken(data: Any?) {
        Log.d("BraviNorLog", "Finished with data: $data")
        deferred.complete(JSONObject().apply {
            // Data is stored as reported, and null data drops the key, so the caller receives {}.
            put("isRemoveProvisioningSuccess", data)
        })
    }

    override fun onTokenError(code: String, message: String) {
        Log.e("BraviNorLog", "Error: Code = $code, Message = $message")
        deferred.complete(JSONObject().apply {
            // Errors complete with false so the awaiting coroutine resumes.
            put("isRemoveProvisioningSuccess", false)
        })
    }
}
