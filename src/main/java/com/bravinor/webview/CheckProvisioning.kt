/*
 * Asks the token instance whether the device is provisioned and suspends until
 * ProvisioningCallback completes the deferred, then returns that JSON as text.
 */
package com.bravinor.webview

import com.oblebex.blu.token.instance.ModTokenInstance
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

suspend fun fetchProvisioning(callerView: BluWebView): String {
    val deferred = CompletableDeferred<JSONObject>()
    val callback = ProvisioningCallback(deferred)
    val instance = ModTokenInstance.getInstance()
    instance.isProvisioned(callback)
    return deferred.await().toString()
}
