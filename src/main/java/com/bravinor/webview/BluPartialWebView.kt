/*
 * A partial WebView that loads account pages from the configured base URL and lets the page call
 * back into the app through a JavaScript bridge. The two public load methods record the account
 * details, wait for soft-token initialization on the main dispatcher, and then load a URL built
 * from those details. Page progress, navigation and load errors from the WebView clients go to a
 * single optional listener. Bridge calls arrive off the UI thread; the navigation requests are
 * posted to the main looper before they reach the listener.
 */
package com.bravinor.webview

import webviewbase.BaseWebView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.Keep

import app.net.appendOptionalQueryParam

import com.bravinor.BraviNor
import com.bravinor.log.BluLogType
import com.bravinor.util.SoftTokenUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import org.json.JSONObject

/**
 * Set up in the init block: JavaScript and DOM storage are turned on and the clients and the
 * "AppJsHandler" bridge are attached before any load method can run.
 */
@Keep
class BluPartialWebView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseWebView(context, attrs) {

    /**
     * Stays null until setListener is called, so every callback and log before that is silently
     * dropped.
     */
    private var listener: BluPartialWebViewListener? = null

    private var softTokenUtils = SoftTokenUtils()

    /**
     * Written by each load call from its arguments; username keeps the form returned by
     * checkPhoneNumber.
     */
    private var companyCode: String? = null
    private var username: String? = null
    private var deviceId: String? = null
    private var lang: String? = null

    /**
     * lang holds "id" until a load call replaces it with its own lang argument, which may be null.
     */
    init {
        lang = "id"
        initializeWebView()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initializeWebView() {
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }

        // Passes the WebView progress value, 0 to 100, straight to the listener.
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                listener?.bluWebViewLoading(newProgress)
            }
        }

        webViewClient = object : WebViewClient() {
            // Older two-argument error callback; it builds the same "code - description" throwable
            // as the request-based overload below.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                val error = Throwable("$errorCode - $description")
                listener?.bluLog(BluLogType.ERROR, "Fail to load webview", error)
                listener?.bluFailedLoadWebView(error)
            }

            // The request-based overload also reports failures of sub-resources, not only the main
            // page, so any failing request counts as a failed load.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                val errorThrowable = Throwable("${error?.errorCode} - ${error?.description}")
                listener?.bluLog(BluLogType.ERROR, "Fail to load webview", errorThrowable)
                listener?.bluFailedLoadWebView(errorThrowable)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                listener?.bluWebViewDidFinishNavigation()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                listener?.bluWebViewDidStartNavigation()
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)

                // Path and full URL are compared separately: the two consumer endpoints match on
                // path only, whatever the host, while the installations endpoint must match the
                // whole URL.
                val requestPath: String = request?.url?.path.orEmpty()
                val requestUrl: String? = request?.url?.toString()

                // HTTP errors from these background requests do not count as a failed page load
                if (
                    requestPath != "/consumers/balance" &&
                    requestPath != "/consumers/partner/get-name" &&
                    requestUrl != "https://firebaseinstallations.googleapis.com/v1/projects/YOUR_PROJECT_ID/installations"
                ) {
                    // Example: a 404 with reason "Not Found" on any other path gives the throwable
                    // message "404 - Not Found".
                    val errorThrowable = Throwable("${errorResponse?.statusCode} - ${errorResponse?.reasonPhrase}")
                    listener?.bluLog(BluLogType.ERROR, "Fail to load webview", errorThrowable)
                    listener?.bluFailedLoadWebView(errorThrowable)
                }
            }

            // Other sites: not loaded, a page here reaches the bridge
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean =
                Uri.parse(BraviNor.bluBaseUrl).let { request?.url?.scheme != it.scheme || request?.url?.host != it.host }
        }

        // Only pages the client lets load, those on the base URL's scheme and host, are meant to
        // call these bridge methods.
        addJavascriptInterface(PartialJavaScriptInterface(), "AppJsHandler")
    }

    inner class PartialJavaScriptInterface {
        @JavascriptInterface
        fun openAuthWebView() {
            openBluBalance()
        }

        @JavascriptInterface
        fun openMainWebView() {
            openLinkage()
        }

        @JavascriptInterface
        fun openTopUpWebView() {
            openTopUpInfo()
        }

        @JavascriptInterface
        fun getMfa(): String? {
            return BraviNor.mfaToken
        }

        /**
         * runBlocking makes the JavaScript caller wait until the signature is generated, so the
         * page receives the result synchronously as a string.
         */
        @JavascriptInterface
        fun signMessage(message: String): String = runBlocking {
            // If signing throws, the error is logged and the JSON is still returned with this
            // empty signature, so the page has to check for it.
            var signature = ""
            try {
                signature = BraviNor.generateDigitalSignature(message)
            } catch (throwable: Throwable) {
                listener?.bluLog(BluLogType.ERROR, null, throwable)
                Log.e("BraviNorLog", "Logging sign message exception: ${throwable.message}")
            }

            // Example: message "abc" yields {"stringToSign":"abc","signature":"<generated>"} as a
            // JSON string.
            JSONObject().apply {
                put("stringToSign", message)
                put("signature", signature)
            }.toString()
        }

        /**
         * level must exactly match a BluLogType constant name, because valueOf throws for any
         * other string; a null error becomes the text "null".
         */
        @JavascriptInterface
        fun bluLog(level: String, message: String?, error: String?) {
            listener?.bluLog(BluLogType.valueOf(level), message, Throwable(error.toString()))
        }

        /**
         * The page's error text goes in the log message, and its message text becomes the
         * throwable passed to both the log and the failure callback.
         */
        @JavascriptInterface
        fun bluFailedLoadWebView(message: String?, error: String?) {
            listener?.bluLog(BluLogType.ERROR, error, Throwable(message.toString()))
            listener?.bluFailedLoadWebView(Throwable(message.toString()))
        }
    }

    /**
     * Each of these helpers creates a Handler on the context's main looper, so the listener
     * callback runs later on the UI thread rather than inside the bridge call.
     */
    private fun openBluBalance() {
        Handler(context.mainLooper).post {
            listener?.bluIsNeedOpenAuth()
        }
    }

    private fun openLinkage() {
        Handler(context.mainLooper).post {
            listener?.bluOpenMainWebView()
        }
    }

    private fun openTopUpInfo() {
        Handler(context.mainLooper).post {
            listener?.bluIsNeedOpenTopUp()
        }
    }

    /**
     * Only one call to loadUrl is made, after soft-token initialization finishes. Each optional
     * style value is passed with a flag that is true only when the value is not blank. For
     * withCurrency the flag is true only when it is non-null, so its "null" text is never meant to
     * be sent.
     */
    fun loadSimpleBalance(
        companyCode: String,
        username: String,
        deviceId: String,
        lang: String?,
        backgroundColor: String?,
        fontColor: String?,
        fontFamily: String?,
        fontSize: String?,
        fontStyle: String?,
        fontWeight: String?,
        textAlign: String?,
        textOverflow: String?,
        withCurrency: Boolean?,
        errorMessage: String?
    ) {
        // The checked phone number, not the raw username, is stored and sent as the username
        // parameter.
        val phoneNumber = username.checkPhoneNumber()
        this@BluPartialWebView.companyCode = companyCode
        this@BluPartialWebView.username = phoneNumber
        this@BluPartialWebView.deviceId = deviceId
        this@BluPartialWebView.lang = lang
        // Runs on the main dispatcher because loadUrl must be called on the UI thread; await
        // suspends without blocking it.
        CoroutineScope(Dispatchers.Main).launch {
            // Any failure in initialization is logged and treated as false, so the page still
            // loads; for example, an exception gives hasUnboundToken=false in the URL.
            val hasUnboundToken = try {
                softTokenUtils.initializeSoftTokenAsync(
                    context,
                    companyCode,
                    phoneNumber,
                    listener,
                    false
                ).await()
            } catch (t: Throwable) {
                listener?.bluLog(BluLogType.ERROR, null, t)
                Log.e("BraviNorLog", "Logging sign message exception: ${t.message}")
                false
            }
            // Builds on the base URL, for example base +
            // "/show-simple-balance?companyCode=…&username=…&hasUnboundToken=true&lang=…&useSoftToken=true&sdkVersion=78",
            // followed by any style parameters that were supplied.
            val urlBuilder = Uri.parse(BraviNor.bluBaseUrl).buildUpon()
                .appendPath("show-simple-balance")
                .appendQueryParameter("companyCode", companyCode)
                .appendQueryParameter("username", phoneNumber)
                .appendQueryParameter("deviceId", deviceId)
                .appendQueryParameter(
                    "hasUnboundToken",
                    if (hasUnboundToken) "true" else "false"
                )
                .appendQueryParameter("lang", lang)
                .appendQueryParameter("useSoftToken", "true")
                .appendQueryParameter("sdkVersion", "78")
                .appendOptionalQueryParam("backgroundColor", backgroundColor, backgroundColor.isNullOrBlank().not())
                .appendOptionalQueryParam("fontColor", fontColor, fontColor.isNullOrBlank().not())
                .appendOptionalQueryParam("fontFamily", fontFamily, fontFamily.isNullOrBlank().not())
                .appendOptionalQueryParam("fontSize", fontSize, fontSize.isNullOrBlank().not())
                .appendOptionalQueryParam("fontStyle", fontStyle, fontStyle.isNullOrBlank().not())
                .appendOptionalQueryParam("fontWeight", fontWeight, fontWeight.isNullOrBlank().not())
                .appendOptionalQueryParam("textAlign", textAlign, textAlign.isNullOrBlank().not())
                .appendOptionalQueryParam(
                    "textOverflow",
                    textOverflow,
                    textOverflow.isNullOrBlank().not()
                )
                .appendOptionalQueryParam(
                    "withCurrency",
                    withCurrency.toString(),
                    withCurrency != null
                )
                .appendOptionalQueryParam(
                    "errorMessage",
                    errorMessage,
                    errorMessage.isNullOrBlank().not()
                )

            // Only pages on the base URL's scheme and host then load inside the view; the client
            // declines navigation to any other site.
            loadUrl(urlBuilder.toString())
        }

    }

    /**
     * Follows the same steps as loadSimpleBalance, but targets the "user-info" path and leaves out
     * the soft-token flag, SDK version and style parameters.
     */
    fun loadUserInfoUrl(
        companyCode: String,
        username: String,
        deviceId: String,
        lang: String?
    ) {
        val phoneNumber = username.checkPhoneNumber()
        this@BluPartialWebView.companyCode = companyCode
        this@BluPartialWebView.username = phoneNumber
        this@BluPartialWebView.deviceId = deviceId
        this@BluPartialWebView.lang = lang
        CoroutineScope(Dispatchers.Main).launch {
            val hasUnboundToken = try {
                softTokenUtils.initializeSoftTokenAsync(
                    context,
                    companyCode,
                    phoneNumber,
                    listener,
                    false
                ).await()
            } catch (t: Throwable) {
                listener?.bluLog(BluLogType.ERROR, null, t)
                Log.e("BraviNorLog", "Logging sign message exception: ${t.message}")
                false
            }
            val urlBuilder = Uri.parse(BraviNor.bluBaseUrl).buildUpon()
                .appendPath("user-info")
                .appendQueryParameter("companyCode", companyCode)
                .appendQueryParameter("username", phoneNumber)
                .appendQueryParameter("deviceId", deviceId)
                .appendQueryParameter(
                    "hasUnboundToken",
                    if (hasUnboundToken) "true" else "false"
                )
                .appendQueryParameter("lang", lang)

            loadUrl(urlBuilder.toString())
        }
    }

    /**
     * Replaces any earlier listener. Calls that are already posted or running use whichever
     * listener is set when they execute.
     */
    fun setListener(bluPartialWebViewListener: BluPartialWebViewListener) {
        listener = bluPartialWebViewListener
    }

    /**
     * Implementers must supply only the three methods without bodies; the rest are empty by
     * default.
     */
    @Keep
    interface BluPartialWebViewListener : BluBaseWebViewListener {
        fun bluIsNeedOpenAuth()
        fun bluIsNeedOpenTopUp()
        fun bluIsNeedLinkage() {}
        fun bluOpenMainWebView()
        /**
         * Called for WebView errors, for HTTP errors outside the ignored requests, and when the
         * page reports a failure through the bridge.
         */
        fun bluFailedLoadWebView(error: Throwable) {}
        fun bluWebViewLoading(progress: Int) {}
        fun bluWebViewDidStartNavigation() {}
        fun bluWebViewDidFinishNavigation() {}
    }
}
