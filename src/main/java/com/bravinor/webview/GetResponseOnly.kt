/*
 * Asks the token instance to generate a response with the view's context and suspends until
 * ResponseOnlyCallback completes the deferred, returning its signature JSON as text.
 */
package com.bravinor.webview

import com.oblebex.blu.token.instance.ModTokenInstance
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

suspend fun fetchResponseOnly(callerView: BluWebView): String {
    val deferred = CompletableDeferred<JSONObject>()
    val callback = ResponseOnlyCallback(deferred)
    val instance = ModTokenInstance.getInstance()
    instance.generateResponse(callerView.context, callback)
    return deferred.await().toString()
}
