/*
 * Handles scanner results for a BluWebView. A found code closes the scanner and is sent to the
 * page as an onQrFound window event. A denied permission shows a long toast, and an error only
 * closes the scanner.
 */
package com.bravinor.webview

import android.widget.Toast
import com.bravevo.qrscanner.QrScannerListener
import com.bravinor.BraviNor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class QrisScannerCallback(
    private val webView: BluWebView
) : QrScannerListener {

    override fun qrCodeFound(result: String) {
        // The scanned text is quoted as a JS string literal so it cannot break out of the script
        val message = "var event = new CustomEvent('onQrFound',{ detail: {qrResult: ${JSONObject.quote(result)}}});window.dispatchEvent(event);"
        // The scanner closes before the event fires, because the launched script is only queued to
        // run later.
        BraviNor.qrScannerAdapter?.closeScanner(webView.context)
        // The script runs on the main dispatcher, where Android WebView calls must be made.
        CoroutineScope(Dispatchers.Main).launch {
            webView.executeJs(message)
        }
    }

    override fun onPermissionNotGranted(message: String) {
        Toast.makeText(webView.context, message, Toast.LENGTH_LONG).show()
    }

    override fun onError(message: String) {
        BraviNor.qrScannerAdapter?.closeScanner(webView.context)
    }
}
