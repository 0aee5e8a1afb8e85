package com.bravinor.webview

suspend fun sendEventForOpenBrowser(webView: BluWebView, script: String) {
    // The script is passed through unchanged; nothing here escapes it.
    webView.executeJs(script)
}
