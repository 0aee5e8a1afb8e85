/*
 * Passes a caller-supplied script straight to the web view's executeJs.
 */
package com.bravinor.webview

suspend fun sendEventForOpenBrowser(callerView: BluWebView, script: String) {
    callerView.executeJs(script)
}
