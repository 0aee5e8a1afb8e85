/*
 * Clears the token instance's storage using the view's context and suspends until
 * RemoveProvisioningCallback completes the deferred, returning that isRemoveProvisioningSuccess
 * JSON as text.
 */
package com.bravinor.webview

import com.oblebex.blu.token.instance.ModTokenInstance
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

suspend fun fetchRemoveProvisioning(callerView: BluWebView): String {
    val deferred = CompletableDeferred<JSONObject>()
    val callback = RemoveProvisioningCallback(deferred)
    val instance = ModTokenInstance.getInstance()
    instance.clearStorage(callerView.context, callback)
    return deferred.await().toString()
}
