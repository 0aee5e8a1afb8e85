package com.bravinor.webview

import com.oblebex.blu.token.instance.ModTokenInstance
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject

suspend fun getResponseOnly(webView: BluWebView): String {
    val deferred = CompletableDeferred<JSONObject>()
    val callback = ResponseOnlyCallback(deferred)
    val instance = ModTokenInstance.getInstance()
    // This is the same token call as checkProvisioning; only the callback's result key differs.
    instance.generateResponse(webView.context, callback)
    return deferred.await().toString()
}
