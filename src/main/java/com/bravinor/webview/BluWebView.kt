/*
 * Hosts several web flows (balance, top-up, biller, transfer, linkage, payment, QRIS) inside a
 * WebView and connects them to native code. Each public open method hands off to a private loader.
 * For most flows, the loader first initialises the soft token in a main-thread coroutine, then
 * builds a URL on BraviNor.bluBaseUrl and loads it. The WebViewClient filters navigation, turning
 * special links into intents or listener callbacks, and the page calls native code through the
 * AppJsHandler bridge. Geolocation and permission prompts are held in fields until the host
 * answers through the onGeoLocation and onPermissions methods.
 */
package com.bravinor.webview

import webviewbase.BaseWebView
import webviewbase.InternalWebViewListener

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.text.format.DateUtils
import android.util.AttributeSet
import android.util.Log
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.annotation.Keep

import app.net.BluDebug
import app.net.appendOptionalQueryParam

import com.oblebex.blu.token.instance.ModTokenInstance
import com.bravinor.BraviNor
import com.bravinor.log.BluLogType
import com.bravinor.util.SoftTokenUtils

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

@Keep
class BluWebView constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseWebView(context, attrs) {
    /**
     * Target of the payment flow's redirect: handleRequestUrl compares every navigation against it
     * and calls onPaymentCompleted on a match. It starts at the default constant, so that default
     * already triggers the callback before any payment is opened.
     */
    private var thankYouPageUrl = THANK_YOU_URL_DEFAULT
    /**
     * Target of the QRIS flow's redirect, matched the same way to call onQrisCompleted.
     * openBluQris replaces it, and the overload without homepageUrl resets it to the default.
     */
    private var homepageUrl = HOMEPAGE_URL_DEFAULT

    /**
     * Host-side callbacks for the web flows. Only onClose and onLinkageFailed lack a default body,
     * so an implementer must override those two; every other method here is an empty default.
     * bluLog, called throughout the class, comes from the base listener type.
     */
    @Keep
    interface IBluWebViewListener : BluBaseWebViewListener {
        fun onPaymentCompleted() {}
        fun onClose()
        fun onLinkageFailed()
        fun onQrisCompleted() {}
        fun bluFailedLoadWebView(error: Throwable) {
            // Optional
        }

        fun bluGenerateSignatureFailed() {
            // Optional
        }

        fun bluIsNeedReloadPartialView() {
            // Optional
        }

        fun bluIsNeedSetDevicePasscode() {
            // Optional
        }

        fun bluIsNeedLinkage() {
            // Optional
        }

        fun bluWebViewLoading(percentage: Int) {
            // Optional
        }

        fun bluWebViewDidStartNavigation() {
            // Optional
        }

        fun bluWebViewDidFinishNavigation() {
            // Optional
        }

    }

    /**
     * Provider-search state shared by getLocationProvider and the listener in initLocationManager.
     * enabledOnly starts true and turns false the first time a coarse search over enabled
     * providers finds nothing. Nothing in this class sets it back, so later searches also consider
     * disabled providers.
     */
    private var enabledOnly = true
    /**
     * Providers reported disabled through onProviderDisabled. The any-provider branch appends them
     * after the provider list and takes index zero, so one of them is picked only when
     * getProviders returns an empty list.
     */
    private var disabledProvider = arrayOf<String?>()
    /**
     * Set after a coarse search with enabledOnly already false fails. The next loop pass then
     * takes the first entry of the full provider list and clears the flag.
     */
    private var isGetAnyProvider = false
    /**
     * Ceiling for re-requests from onProviderDisabled. It starts at 5 and is replaced by the size
     * of the provider list whenever the any-provider branch runs.
     */
    private var maxLocationAttempt = 5
    /**
     * Counts every search branch taken in getLocationProvider, across all calls. Nothing in this
     * class resets it, so once it passes maxLocationAttempt, onProviderDisabled stops
     * re-requesting.
     */
    private var locationAttempt = 0
    /**
     * Fetched again from the system on each initLocationManager call, because
     * disposeLocationManager clears it first.
     */
    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null
    /**
     * Origin and callback from the last geolocation prompt, held until the host calls
     * onGeoLocationAllowed or onGeoLocationDenied. A newer prompt overwrites both.
     */
    private var geoLocationOrigin: String? = null
    private var geoLocationPermissionCallback: GeolocationPermissions.Callback? = null
    /**
     * Host callbacks. Every call site uses a safe call, so with no listener set the events are
     * dropped.
     */
    internal var listener: IBluWebViewListener? = null
    /**
     * Native helper installed by setInternalWebViewListener. It carries out permission checks,
     * file picking, sharing, camera and similar requests coming from the page.
     */
    private var internalWebViewListener: InternalWebViewListener? = null

    /**
     * One instance serves every flow, so each loader's soft token initialisation goes through the
     * same object.
     */
    private var softTokenUtils = SoftTokenUtils()

    /**
     * Configures settings and installs the bridge and both clients. It must run before any load
     * method, which the init block guarantees.
     */
    private fun initializeWebView(context: Context, attrs: AttributeSet?) {
        val webSettings = settings
        // JavaScript is needed both for the web flows and for the AppJsHandler bridge to be
        // reachable from the page.
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        webSettings.allowFileAccess = true

        // Exposes the inner class to page scripts as window.AppJsHandler. Only its methods marked
        // @JavascriptInterface are callable, and the page must use exactly this name.
        addJavascriptInterface(AndroidJavascriptInterface(), "AppJsHandler")

        webChromeClient = object : WebChromeClient() {
            override fun onGeolocationPermissionsShowPrompt(
                origin: String?, callback: GeolocationPermissions.Callback?
            ) {
                // The callback is not answered here. It is stored so the host can answer after the
                // native location permission check, through onGeoLocationAllowed or
                // onGeoLocationDenied.
                super.onGeolocationPermissionsShowPrompt(origin, callback)
                geoLocationOrigin = origin
                geoLocationPermissionCallback = callback
                internalWebViewListener?.checkForLocationPermission() //Request location
            }

            // Super is not called, so the request stays pending until the helper's check leads to
            // onPermissionsRequestedAllowed, which grants every resource asked for.
            override fun onPermissionRequest(request: PermissionRequest?) {
                val message = "On permission request: ${request?.resources?.joinToString(", ")}"
                // A BluDebug.level of 0 silences this debug line and any other value enables it.
                // The same guard wraps every debug message in the class.
                if (BluDebug.level != 0) {
                    Log.d("BraviNorLog", message)
                }
                internalWebViewListener?.checkForOtherPermissions(request)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Forwards the 0 to 100 progress so the host can show loading. onPageFinished
                // reads the same progress value to decide when to log timing.
                listener?.bluWebViewLoading(newProgress)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // When params are missing or yield no intent, the request is claimed with true and
                // no picker is opened.
                if ((fileChooserParams?.createIntent()) == null) return true

                return try {
                    // The helper receives filePathCallback and is the one that delivers the picked
                    // files to the page.
                    internalWebViewListener?.getFileFromGallery(filePathCallback)
                    true
                } catch (e: ActivityNotFoundException) {
                    val stackTrace = e.stackTraceToString()
                    if (BluDebug.level != 0) {
                        Log.d("BraviNorLog", stackTrace)
                    }
                    Toast.makeText(context, "Cannot Open File Chooser", Toast.LENGTH_LONG).show()
                    // After the toast, false reports the chooser request as not handled.
                    false
                }
            }

        }

        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                listener?.bluWebViewDidFinishNavigation()
                // Progress 100 separates the final finish from intermediate ones. Elapsed time
                // runs from the executionTime recorded in onPageStarted: a start at 1000 and a
                // finish at 3500 log 2500 ms.
                if (view?.progress == 100) {
                    val endTimeMillis = System.currentTimeMillis()
                    Log.i("BraviNorLog", "Finished $url at $endTimeMillis")
                    val totalExecutionTime = endTimeMillis - executionTime
                    Log.i("BraviNorLog", "Execution time: $totalExecutionTime ms")
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                listener?.bluWebViewDidStartNavigation()
                // Overwritten on every navigation start, so with overlapping navigations the
                // logged time runs from the latest start.
                executionTime = System.currentTimeMillis()
                Log.i("BraviNorLog", "Started $url at $executionTime")
            }

            override fun onReceivedError(
                view: WebView?, request: WebResourceRequest?, error: WebResourceError?
            ) {
                // Failures of subresources such as images or scripts are ignored; only a
                // main-frame failure is reported. Super is not called.
                if (request?.isForMainFrame != true) return
                val error = Throwable("${error?.errorCode} - ${error?.description}")
                listener?.bluLog(BluLogType.ERROR, "Fail to load webview", error)
                listener?.bluFailedLoadWebView(error)
            }

            // Older callback form carrying an int code and the failing URL. It reports without a
            // main-frame check, since this form has no request to inspect.
            override fun onReceivedError(
                view: WebView?, errorCode: Int, description: String?, failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                val error = Throwable("$errorCode - $description")
                listener?.bluLog(BluLogType.ERROR, "Fail to load webview", error)
                listener?.bluFailedLoadWebView(error)
            }

            override fun onReceivedHttpError(
                view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // HTTP errors are reported only for the main document. The Throwable message joins
                // status and reason, for example 404 - Not Found.
                if (request?.isForMainFrame != true) return
                val error = Throwable("${errorResponse?.statusCode} - ${errorResponse?.reasonPhrase}")
                listener?.bluLog(BluLogType.ERROR, "Fail to load webview", error)
                listener?.bluFailedLoadWebView(error)
            }

            // Both overloads funnel into handleRequestUrl. A null request or URL returns false,
            // which lets the WebView load it normally.
            override fun shouldOverrideUrlLoading(
                view: WebView?, request: WebResourceRequest?
            ): Boolean {
                if (request == null) return false
                val url = request.url
                return this.handleRequestUrl(url)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url == null) return false
                val uri = Uri.parse(url)
                return this.handleRequestUrl(uri)
            }

            // Returns true to keep the WebView from loading url and false to let it load. Checks
            // run in order and the first match wins: wa.me host, then the tel, mailto and whatsapp
            // schemes, then the WhatsApp send path, the thank-you page, the homepage, and finally
            // the base-URL rule. For example, tel:123 opens the dialer and returns true.
            fun handleRequestUrl(url: Uri): Boolean {
                val message = "Logging request url: $url"
                if (BluDebug.level != 0) {
                    Log.d("BraviNorLog", message)
                }
                val urlString = url.toString()

                // Parsed on every navigation, so a thank-you or homepage URL set by a later open
                // call takes effect at once.
                val urlThanks = Uri.parse(thankYouPageUrl)
                val urlHomepage = Uri.parse(homepageUrl)

                val waMe = "wa.me"
                return if (url.host == waMe) { // For wa.me redirect
                    // Hands the wa.me link to whichever app the system picks for ACTION_VIEW.
                    context.startActivity(Intent(Intent.ACTION_VIEW).also {
                        it.data = url
                    })
                    true
                } else if (url.scheme == "tel") { //For telephone
                    // ACTION_DIAL only fills in the dialer; the user still places the call.
                    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(urlString)))
                    true
                } else if (url.scheme == "mailto") { // For email
                    sendEmail(Uri.parse(urlString))
                    true
                } else if (url.scheme == "whatsapp") { //For whatsapp
                    sendWhatsapp(Uri.parse(urlString))
                    true
                } else if (compareUrl(Uri.parse(WHATSAPP_URL), url)) { // For wa redirect
                    sendWhatsapp(Uri.parse(urlString))
                    true
                } else if (compareUrl(urlThanks, url)) {
                    listener?.onPaymentCompleted()
                    true
                } else if (compareUrl(urlHomepage, url)) {
                    listener?.onQrisCompleted()
                    true
                } else Uri.parse(BraviNor.bluBaseUrl).let { url.scheme != it.scheme || url.host != it.host } // Other sites: not loaded, a page here reaches the bridge
            }
        }
    }

    /**
     * Start time of the latest navigation in epoch milliseconds. onPageStarted writes it and
     * onPageFinished reads it.
     */
    private var executionTime: Long = 0

    private fun compareUrl(url1: Uri?, url2: Uri?): Boolean {
        if (url1 != null && url2 != null) {
            if (url1.scheme != url2.scheme) return false
            if (url1.host != url2.host) return false
            // The size check comes first so the loop can index url2 with url1's indices without
            // going out of range.
            if (url1.pathSegments.size != url2.pathSegments.size) return false
            for (i in 0 until url1.pathSegments.size) {
                if (url1.pathSegments[i] != url2.pathSegments[i]) return false

            }
            return true
        }

        return false
    }


    /**
     * Runs synchronously on the caller's thread, with no soft token initialisation. It needs only
     * a stored public key; without one it asks the host for linkage.
     */
    private fun loadBluTopUpInfo(companyCode: String, username: String, deviceId: String, lang: String?) {
        if (!BraviNor.isHavePublicKey(listener = listener)) {
            listener?.bluIsNeedLinkage()
            return
        } else {
            val phoneNumber = username.checkPhoneNumber()
            try {
                val url = Uri.parse(BraviNor.bluBaseUrl)
                // sdkVersion is a literal repeated in every builder of this class, so updating it
                // means changing each one. flag=1 is requested only when isInternalApp matches the
                // host package name.
                val topUpUrl = url.buildUpon().appendPath("top-up-info")
                    .appendQueryParameter("companyCode", companyCode)
                    .appendQueryParameter("username", phoneNumber)
                    .appendQueryParameter("deviceId", deviceId).appendQueryParameter("lang", lang)
                    .appendQueryParameter("useSoftToken", "true").appendQueryParameter("sdkVersion", "78")
                    .appendOptionalQueryParam("flag", "1", isInternalApp(context.packageName))
                // Exceptions are only logged here and the host is not told, unlike the payment and
                // QRIS loaders, which call bluFailedLoadWebView.
                loadUrl(topUpUrl.toString())
                return
            } catch (e: Throwable) {
                Log.e("BraviNorLog", "Logging top up info web view exception: ${e.message}")
            }
        }
    }

    /**
     * Same gate and synchronous flow as loadBluTopUpInfo, but loads transfer-partner/list with the
     * partner reference attached.
     */
    private fun loadBluTransfer(
        companyCode: String, username: String, deviceId: String, partnerReferenceNumber: String, lang: String?
    ) {
        if (!BraviNor.isHavePublicKey(listener = listener)) {
            listener?.bluIsNeedLinkage()
            return
        } else {
            val phoneNumber = username.checkPhoneNumber()
            try {
                val url = Uri.parse(BraviNor.bluBaseUrl).buildUpon().appendPath("transfer-partner")
                    .appendPath("list").appendQueryParameter("companyCode", companyCode)
                    .appendQueryParameter("username", phoneNumber)
                    .appendQueryParameter("deviceId", deviceId)
                    .appendQueryParameter("lang", lang).appendQueryParameter("partnerReferenceNumber", partnerReferenceNumber)
                    .appendQueryParameter("useSoftToken", "true")
                    .appendQueryParameter("sdkVersion", "78")
                    .appendOptionalQueryParam("flag", "1", isInternalApp(context.packageName))
                loadUrl(url.toString())
                return
            } catch (e: Throwable) {
                Log.e("BraviNorLog", "Logging load transfer web view exception: ${e.message}")
            }
        }

    }

    /**
     * True when the host package name contains a fixed fragment. The builders use it to decide
     * whether to add flag=1.
     */
    internal fun isInternalApp(packageName: String) = packageName.contains("com.cermati.millhousedigimon")

    /**
     * Copy of the last openBluPayment request, written before the payment page loads. iap_username
     * holds the checkPhoneNumber result, not the raw username, and iap_lang stays id until a
     * payment is opened.
     */
    internal var iap_companyCode: String = ""
    internal var iap_username: String = ""
    internal var iap_deviceId: String = ""
    internal var iap_virtualAccountNumber: String = ""
    internal var iap_partnerReferenceNumber: String = ""
    internal var iap_amount: String = ""
    internal var iap_customerAdminFee: String = ""
    internal var iap_billDescription: String = ""
    internal var iap_thankYouPageUrl: String = ""
    internal var iap_lang: String? = "id"

    /**
     * Launches on the main thread and initialises the soft token. It builds and loads
     * payment-verification only when the result reports isLinked. An unlinked result or a failed
     * initialisation ends the coroutine with no listener call from this method.
     */
    private fun loadBluPaymentUrl(
        companyCode: String,
        username: String,
        deviceId: String,
        virtualAccountNumber: String,
        partnerReferenceNumber: String,
        amount: String,
        customerAdminFee: String,
        billDescription: String,
        thankYouPageUrl: String,
        lang: String?,
        oauthToken: String?,
        subCompanyCode: String?
    ) {
        // Set before the coroutine starts, so handleRequestUrl recognises the new thank-you page
        // even while the soft token is still initialising.
        this.thankYouPageUrl = thankYouPageUrl

        CoroutineScope(Dispatchers.Main).launch {
            val phoneNumber = username.checkPhoneNumber()
            // The timestamp is taken before soft token initialisation, so the value sent reflects
            // launch time rather than load time.
            val timestamp = getTimestampSeconds()

            try {
                val result = softTokenUtils.initializeSoftToken(
                    context = context, companyCode = companyCode, username = phoneNumber, listener = listener
                )

                if (!result.isLinked) return@launch
            } catch (e: Throwable) {
                Log.e("BraviNorLog", "Logging initialize Soft Token exception: ${e.message}")
                return@launch
            }

            try {
                val url = Uri.parse(BraviNor.bluBaseUrl)
                val paymentUrl = url.buildUpon().appendPath("payment-verification")
                    .appendQueryParameter("companyCode", companyCode)
                    .appendQueryParameter("username", phoneNumber)
                    .appendQueryParameter("deviceId", deviceId)
                    .appendQueryParameter("virtualAccountNumber", virtualAccountNumber)
                    .appendQueryParameter("partnerReferenceNumber", partnerReferenceNumber)
                    .appendQueryParameter("amount", amount)
                    .appendQueryParameter("customerAdminFee", customerAdminFee)
                    .appendQueryParameter("timestamp", timestamp)
                    .appendQueryParameter("billDescription", billDescription)
                    .appendQueryParameter("lang", lang)
                    .appendQueryParameter("thankYouPageUrl", thankYouPageUrl)
                    .appendQueryParameter("subCompanyCode", subCompanyCode)
                    .appendQueryParameter("oauthToken", oauthToken)
                    .appendQueryParameter("useSoftToken", "true")
                    .appendQueryParameter("sdkVersion", "78")
                    .appendOptionalQueryParam(
                        "flag", "1", isInternalApp(context.packageName)
                    )

                // loadUrl runs on the main dispatcher, as the WebView needs. Builder errors are
                // logged and passed to bluFailedLoadWebView.
                loadUrl(paymentUrl.toString())
            } catch (e: Throwable) {
                Log.e("BraviNorLog", "Logging payment web view exception: ${e.message}")
                listener?.bluFailedLoadWebView(e)
            }
        }
    }

    /**
     * Uses mustProvisioned = false and ignores the initialisation result, so the confirmation page
     * loads whether or not the device is provisioned; only a thrown exception stops it.
     */
    private fun loadLinkageConfirmation(
        companyCode: String,
        username: String,
        deviceId: String,
        token: String,
        email: String?,
        homepageUrl: String?,
        tncConsents: String?,
        partnerLinkageId: String?,
        lang: String?,
        isBluInvest: Boolean
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val phoneNumber = username.checkPhoneNumber()
                softTokenUtils.initializeSoftToken(
                    context = context, companyCode = companyCode, username = phoneNumber, listener = listener, mustProvisioned = false
                )

                // URL building runs on the Default dispatcher, and control returns to the main
                // thread before loadUrl, since WebView methods must be called on its UI thread.
                val builtUrl = withContext(Dispatchers.Default) {
                    buildLinkageConfirmationUrl(
                        companyCode = companyCode,
                        username = phoneNumber,
                        deviceId = deviceId,
                        token = token,
                        lang = lang,
                        email = email,
                        isBluInvest = isBluInvest,
                        homepageUrl = homepageUrl,
                        tncConsents = tncConsents,
                        partnerLinkageId = partnerLinkageId,
                        context = this@BluWebView
                    )
                }

                loadUrl(builtUrl.toString())
            } catch (e: Throwable) {
                // Any failure, whether from initialisation or URL building, is reported both as
                // onLinkageFailed and as an error log.
                Log.e("BraviNorLog", "Logging linkage confirmation web view exception: ${e.message}")
                listener?.onLinkageFailed()
                listener?.bluLog(BluLogType.ERROR, null, e)
            }
        }
    }

    /**
     * Same shape as loadLinkageConfirmation but for the challenge-based linkage page, with an
     * extra info log after initialisation.
     */
    private fun loadBluLinkageUrl(
        companyCode: String,
        username: String,
        deviceId: String,
        challenge: String,
        challengeId: String,
        email: String?,
        homepageUrl: String?,
        tncConsents: String?,
        partnerLinkageId: String?,
        lang: String?,
        oauthToken: String?
    ) {

        CoroutineScope(Dispatchers.Main).launch {
            try {
                val phoneNumber = username.checkPhoneNumber()
                softTokenUtils.initializeSoftToken(
                    context = context, companyCode = companyCode, username = phoneNumber, listener = listener, mustProvisioned = false
                )
                listener?.bluLog(BluLogType.INFO, "Soft Token Initalized", null)
                val builtUrl = withContext(Dispatchers.Default) {
                    // challengeId is passed by position between named arguments. Kotlin allows
                    // this only because it sits in the fifth slot, so reordering buildLinkageUrl's
                    // parameters would bind it to a different one.
                    buildLinkageUrl(
                        context = this@BluWebView,
                        companyCode = companyCode,
                        username = phoneNumber,
                        deviceId = deviceId,
                        challengeId,
                        challenge = challenge,
                        lang = lang,
                        email = email,
                        oauthToken = oauthToken,
                        homepageUrl = homepageUrl,
                        tncConsents = tncConsents,
                        partnerLinkageId = partnerLinkageId
                    )
                }

                loadUrl(builtUrl.toString())
            } catch (e: Throwable) {
                Log.e("BraviNorLog", "Logging linkage web view exception: ${e.message}")
                listener?.onLinkageFailed()
                listener?.bluLog(BluLogType.ERROR, null, e)
            }
        }
    }

    /**
     * Mirrors loadBluPaymentUrl for QRIS: the homepage field is set up front, the soft token must
     * report isLinked, and failures while building the URL go to bluFailedLoadWebView.
     */
    private fun loadBluQrisUrl(
        companyCode: String,
        username: String,
        deviceId: String,
        partnerReferenceNumber: String,
        qrisCode: String,
        homepageUrl: String,
        lang: String? = "id",
        oauthToken: String?
    ) {
        this.homepageUrl = homepageUrl
        // The phone number is normalised outside the coroutine, on the caller's thread.
        val phoneNumber = username.checkPhoneNumber()

        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = softTokenUtils.initializeSoftToken(
                    context = context, companyCode = companyCode, username = phoneNumber, listener = listener
                )

                if (!result.isLinked) return@launch
            } catch (e: Throwable) {
                Log.e("BraviNorLog", "Logging initialize Soft Token exception: ${e.message}")
                return@launch
            }

            // Unlike the payment flow, the timestamp here is taken after initialisation finishes.
            val timestamp = getTimestampSeconds()
            try {
                val url = Uri.parse(BraviNor.bluBaseUrl)
                val qrisUrl = url.buildUpon().appendPath("qris-verification")
                    .appendQueryParameter("companyCode", companyCode)
                    .appendQueryParameter("username", phoneNumber)
                    .appendQueryParameter("deviceId", deviceId)
                    .appendQueryParameter("partnerReferenceNumber", partnerReferenceNumber)
                    .appendQueryParameter("qrisCode", qrisCode)
                    .appendQueryParameter("timestamp", timestamp)
                    .appendQueryParameter("lang", lang)
                    .appendQueryParameter("homepageUrl", homepageUrl)
                    .appendQueryParameter("oauthToken", oauthToken)
                    .appendQueryParameter("useSoftToken", "true")
                    .appendQueryParameter("sdkVersion", "78")
                    .appendOptionalQueryParam(
                        "flag", "1", isInternalApp(context.packageName)
                    )

                loadUrl(qrisUrl.toString())
            } catch (e: Throwable) {
                Log.e("BraviNorLog", "Logging qris web view exception: ${e.message}")
                listener?.bluFailedLoadWebView(e)
            }
        }
    }

    /**
     * Initialises the soft token with the default provisioning requirement but ignores its result,
     * so the balance page loads whenever initialisation does not throw. Any failure is only
     * logged.
     */
    private fun loadBluBalance(companyCode: String, username: String, deviceId: String, lang: String?) {
        CoroutineScope(Dispatchers.Main).launch {
            val phoneNumber = username.checkPhoneNumber()
            try {
                softTokenUtils.initializeSoftToken(
                    context = context,
                    companyCode = companyCode,
                    username = phoneNumber,
                    listener = listener,
                )

                val url = Uri.parse(BraviNor.bluBaseUrl)
                val balanceUrl = url.buildUpon().appendPath("show-balance")
                    .appendQueryParameter("companyCode", companyCode)
                    .appendQueryParameter("username", phoneNumber)
                    .appendQueryParameter("deviceId", deviceId)
                    .appendQueryParameter("lang", lang)
                    .appendQueryParameter("useSoftToken", "true")
                    .appendQueryParameter("sdkVersion", "78")
                    .appendOptionalQueryParam("flag", "1", isInternalApp(context.packageName))

                loadUrl(balanceUrl.toString())
                return@launch
            } catch (e: Throwable) {
                Log.e("BraviNorLog", "Logging load balance web view exception: ${e.message}")
                return@launch
            }
        }
    }

    /**
     * Works in two stages. A failed initialisation ends the coroutine; otherwise the
     * payment-purchase/favorite page is built and loaded whatever the result's isLinked value. A
     * null partnerReferenceNumber is handed to the builder as is.
     */
    private fun loadBluBiller(
        companyCode: String,
        username: String,
        deviceId: String,
        partnerReferenceNumber: String?,
        billerType: String,
        lang: String?
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val phoneNumber = username.checkPhoneNumber()
            try {
                softTokenUtils.initializeSoftToken(
                    context = context,
                    companyCode = companyCode,
                    username = phoneNumber,
                    listener = listener,
                )
            } catch (e: Throwable) {
                Log.e("BraviNorLog", "Logging initialize Soft Token exception: ${e.message}")
                return@launch
            }

            try {
                val url = Uri.parse(BraviNor.bluBaseUrl)

                val billerUrl = url.buildUpon().appendPath("payment-purchase").appendPath("favorite")
                    .appendQueryParameter("companyCode", companyCode)
                    .appendQueryParameter("username", phoneNumber)
                    .appendQueryParameter("deviceId", deviceId)
                    .appendQueryParameter("lang", lang)
                    .appendQueryParameter("billerType", billerType)
                    .appendQueryParameter("partnerReferenceNumber", partnerReferenceNumber)
                    .appendQueryParameter("useSoftToken", "true")
                    .appendQueryParameter("sdkVersion", "78")
                    .appendOptionalQueryParam("flag", "1", isInternalApp(context.packageName))

                loadUrl(billerUrl.toString())

                return@launch
            } catch (e: Throwable) {
                Log.e("BraviNorLog", "Logging load biller web view exception: ${e.message}")
                return@launch
            }
        }
    }

    /**
     * The public entry points from here down are thin wrappers. This one opens the balance page
     * through loadBluBalance.
     */
    fun openAuthWebView(companyCode: String, username: String, deviceId: String, lang: String? = "id") {
        loadBluBalance(companyCode, username, deviceId, lang)
    }

    fun openTopUpWebView(companyCode: String, username: String, deviceId: String, lang: String? = "id") {
        loadBluTopUpInfo(companyCode, username, deviceId, lang)
    }

    /**
     * billerType follows a defaulted parameter, so a Kotlin caller that omits
     * partnerReferenceNumber must pass billerType by name.
     */
    fun openBluBiller(
        companyCode: String, username: String, deviceId: String, partnerReferenceNumber: String? = null,
        billerType: String, lang: String? = "id"
    ) {
        loadBluBiller(companyCode, username, deviceId, partnerReferenceNumber, billerType, lang)
    }

    fun openBluTransfer(
        companyCode: String, username: String, deviceId: String, partnerReferenceNumber: String, lang: String? = "id"
    ) {
        loadBluTransfer(companyCode, username, deviceId, partnerReferenceNumber, lang)
    }

    /**
     * oauthToken has no default and comes last, so callers that skip the defaulted parameters must
     * name it.
     */
    fun openBluLinkage(
        companyCode: String,
        username: String,
        deviceId: String,
        challenge: String,
        challengeId: String,
        email: String? = "",
        homepageUrl: String? = null,
        tncConsents: String? = null,
        partnerLinkageId: String? = null,
        lang: String? = "id",
        oauthToken: String?
    ) {
        loadBluLinkageUrl(
            companyCode, username, deviceId, challenge, challengeId, email, homepageUrl,
            tncConsents, partnerLinkageId, lang, oauthToken
        )
    }

    fun openBluLinkageConfirmation(
        companyCode: String,
        username: String,
        deviceId: String,
        token: String,
        email: String? = "",
        homepageUrl: String? = null,
        tncConsents: String? = null,
        partnerLinkageId: String? = null,
        lang: String? = "id",
        isBluInvest: Boolean = false
    ) {
        loadLinkageConfirmation(
            companyCode, username, deviceId, token, email, homepageUrl, tncConsents,
            partnerLinkageId, lang, isBluInvest
        )
    }

    fun openBluPayment(
        companyCode: String,
        username: String,
        deviceId: String,
        virtualAccountNumber: String,
        partnerReferenceNumber: String,
        amount: String,
        customerAdminFee: String,
        billDescription: String,
        thankYouPageUrl: String,
        lang: String? = "id",
        oauthToken: String?,
        subCompanyCode: String?
    ) {
        // Recorded before anything loads, so a redirect to this page is caught as soon as
        // navigation starts.
        this.thankYouPageUrl = thankYouPageUrl

        iap_companyCode = companyCode
        iap_username = username.checkPhoneNumber()
        iap_deviceId = deviceId
        iap_virtualAccountNumber = virtualAccountNumber
        iap_partnerReferenceNumber = partnerReferenceNumber
        iap_amount = amount
        iap_customerAdminFee = customerAdminFee
        iap_billDescription = billDescription
        iap_thankYouPageUrl = thankYouPageUrl
        iap_lang = lang

        loadBluPaymentUrl(
            companyCode,
            username,
            deviceId,
            virtualAccountNumber,
            partnerReferenceNumber,
            amount,
            customerAdminFee,
            billDescription,
            thankYouPageUrl,
            lang,
            oauthToken,
            subCompanyCode
        )
    }


    /**
     * This overload sets a homepage supplied by the caller; a navigation matching it triggers
     * onQrisCompleted.
     */
    fun openBluQris(
        companyCode: String, username: String, deviceId: String, partnerReferenceNumber: String, qrisCode: String,
        homepageUrl: String, lang: String? = "id", oauthToken: String? = null
    ) {
        this.homepageUrl = homepageUrl
        loadBluQrisUrl(
            companyCode, username, deviceId, partnerReferenceNumber, qrisCode, homepageUrl, lang, oauthToken
        )
    }


    /**
     * Without a homepageUrl the default constant is used, replacing any homepage set by an earlier
     * call.
     */
    fun openBluQris(
        companyCode: String, username: String, deviceId: String, partnerReferenceNumber: String, qrisCode: String,
        lang: String? = "id", oauthToken: String? = null
    ) {
        this.loadBluQrisUrl(
            companyCode, username, deviceId, partnerReferenceNumber, qrisCode, HOMEPAGE_URL_DEFAULT, lang, oauthToken
        )
    }

    inner class AndroidJavascriptInterface {
        /**
         * Version reported to the page. It is a separate literal from the sdkVersion query
         * parameter.
         */
        @JavascriptInterface
        fun getSdkVersion(): String = "2.2.0-nr"

        @JavascriptInterface
        fun closeBluWebView() {
            listener?.onClose()
        }

        /**
         * Stores address and the two config values on the token instance before provisioning. It
         * then returns JSON such as {"isSuccess":true,"detail":...} for the page to parse.
         */
        @Throws(JSONException::class)
        @JavascriptInterface
        fun initProvisioning(
            accessToken: String, channelId: String, address: String, addressY: String, sthkY: String
        ): String {
            ModTokenInstance.getInstance().setInitAddress(address)
            ModTokenInstance.getInstance().setGaConfig(addressY, sthkY)
            val result = BraviNor.initProvisioning(
                partnerAccessToken = accessToken, channelId = channelId
            )

            val json = JSONObject()
            json.put("isSuccess", result.isSuccess)
            json.put("detail", result.detail)

            return json.toString()
        }

        /**
         * The fetch helpers are suspend calls. runBlocking turns each into a synchronous string
         * that JavaScript receives directly as the return value.
         */
        @JavascriptInterface
        fun getResponseOnly(): String = runBlocking {
            fetchResponseOnly(callerView = this@BluWebView)
        }

        @JavascriptInterface
        fun getPaymentSignature(timestamp: String): String = runBlocking {
            fetchPaymentSignature(callerView = this@BluWebView, timestamp)
        }

        @JavascriptInterface
        fun signMessage(message: String): String = runBlocking {
            fetchSignedMessage(message)
        }

        @JavascriptInterface
        fun copyText(text: String) {
            internalWebViewListener?.copyTextToClipboard(text)
        }

        @JavascriptInterface
        fun bluFailedLoadWebView(error: String?, detail: String?) {
            // A null error becomes the text null through toString. The same Throwable message goes
            // to both bluLog and bluFailedLoadWebView.
            listener?.bluLog(
                BluLogType.ERROR, detail, Throwable(error.toString())
            )
            listener?.bluFailedLoadWebView(Throwable(error.toString()))
        }

        @JavascriptInterface
        fun bluLog(level: String, detail: String?, throwable: String?) {
            // level must equal a BluLogType constant name exactly, since valueOf throws
            // IllegalArgumentException for any other string.
            listener?.bluLog(BluLogType.valueOf(level), detail, Throwable(throwable.toString()))
        }

        @JavascriptInterface
        fun chooseContact() {
            // Handled by the helper; this call returns nothing to the page.
            internalWebViewListener?.openContactActivity()
        }

        @JavascriptInterface
        fun reportLatestStatus(code: Int, responseBody: String) {
            // Forwards the page's latest status code and response body to the helper unchanged.
            internalWebViewListener?.reportLatestStatus(code, responseBody)
        }

        /**
         * Opens the given URL with whichever app handles ACTION_VIEW for it.
         */
        @JavascriptInterface
        fun openBluApp(url: String) {
            Log.d("blu", "open blu: $url")
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        @JavascriptInterface
        fun openBrowser(packageName: String, url: String) {
            // setPackage limits the intent to one app. When that app is missing, the catch reports
            // isInstalled false to the page instead of failing.
            val openUrl = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                setPackage(packageName)
            }

            try {
                context.startActivity(openUrl)
                dispatchOpenBrowserEvent(true)
            } catch (anf: ActivityNotFoundException) {
                val message = "$packageName is not found"
                if (BluDebug.level != 0) {
                    Log.d("BraviNorLog", message)
                }
                dispatchOpenBrowserEvent(false)
            }
        }

        /**
         * Not annotated, so the page cannot call it directly. For isInstalled false it builds var
         * event = new CustomEvent('onOpenBrowser',{ detail: {isInstalled:
         * false}});window.dispatchEvent(event); and moves to the main thread before handing it to
         * sendEventForOpenBrowser, since bridge methods run off the main thread.
         */
        fun dispatchOpenBrowserEvent(isInstalled: Boolean) {
            val script = """var event = new CustomEvent('onOpenBrowser',{""" +
                    """ detail: {isInstalled: $isInstalled}});""" + """window.dispatchEvent(event);"""
            CoroutineScope(Dispatchers.Main).launch {
                sendEventForOpenBrowser(
                    callerView = this@BluWebView, script
                )
            }
        }

        @JavascriptInterface
        fun openFile(method: String, url: String, body: String?, fileName: String) {
            // A null body reaches the helper as the text null, because toString is called on the
            // nullable value.
            internalWebViewListener?.openFile(
                method, url, body.toString(), fileName
            )
        }

        @JavascriptInterface
        fun makeVideoCall(sessionId: String, agent: String) {
            val message = "CallBlu web make vc: $agent/$sessionId"
            if (BluDebug.level != 0) {
                Log.d("BraviNorLog", message)
            }
            // Session id and agent go to the helper unchanged; the debug line above shows them as
            // agent/sessionId.
            internalWebViewListener?.makeVideoCall(
                sessionId, agent
            )
        }

        @JavascriptInterface
        fun enablePreventScreenshot(prevent: Boolean) {
            // The page toggles screenshot blocking through the helper, and the flag is passed as
            // given.
            internalWebViewListener?.preventScreenshot(prevent)
        }

        @JavascriptInterface
        fun removeProvisioning(): String = runBlocking {
            fetchRemoveProvisioning(callerView = this@BluWebView)
        }


        @JavascriptInterface
        fun checkProvisioning(): String = runBlocking {
            fetchProvisioning(callerView = this@BluWebView)
        }

        @JavascriptInterface
        fun checkOldToken(): String = runBlocking {
            fetchOldToken()
        }

        @JavascriptInterface
        fun clearUnboundToken() {
            // Removes the stored token first, then asks the host to reload the partial view.
            BraviNor.removeToken(listener = listener, message = "javascript function clearUnboundToken ")
            listener?.bluIsNeedReloadPartialView()
        }

        @JavascriptInterface
        fun getMfa(): String {
            // Returns the MFA token held by BraviNor. storeMfa below is how the page writes it
            // together with its expiry.
            return BraviNor.mfaToken
        }

        @JavascriptInterface
        fun storeMfa(token: String, expTime: String) {
            BraviNor.storeMfaToken(mfaToken = token, mfaExpTime = expTime)
        }

        /**
         * Reports only whether the GPS provider is on, through isGpsEnabled.
         */
        @JavascriptInterface
        fun checkGpsEnabled() = isGpsEnabled()

        @JavascriptInterface
        fun reloadBluPartialView() {
            listener?.bluIsNeedReloadPartialView()
        }

        @JavascriptInterface
        fun openCamera(document: String, lang: String) {
            // Document type and language go to the helper unchanged.
            internalWebViewListener?.openCamera(document, lang)
        }

        @JavascriptInterface
        fun didSoftTokenFailed() {
            // A soft token failure seen by the page reaches the host as a linkage failure.
            listener?.onLinkageFailed()
        }

        @JavascriptInterface
        fun openQrisScanner(optionsData: String) {
            // Scanning needs a qrScannerAdapter configured on BraviNor. Without one the request is
            // only logged and the page gets no answer.
            val adapter = BraviNor.qrScannerAdapter
            if (adapter != null) {
                adapter.startScanning(context, optionsData, QrisScannerCallback(this@BluWebView), false)
            } else {
                Log.i("BraviNorLog", "QR Scanner is not configured yet")
            }
        }

        @Throws(IOException::class)
        @JavascriptInterface
        fun shareImage(imageData: String, fileName: String?) {
            // A missing file name falls back to image.jpeg.
            internalWebViewListener?.shareImage(imageData, fileName ?: "image.jpeg")
        }

        @JavascriptInterface
        fun shareText(message: String) {
            internalWebViewListener?.shareText(message)
        }

        @JavascriptInterface
        fun openMap(destination: String, current: String?) {
            // Builds a directions URL with the destination encoded, so destination Jl A gives
            // destination=Jl%20A. origin is added only when current is not blank. The intent
            // starts only if some app resolves it; otherwise nothing happens.
            var uri = "https://www.google.com/maps/dir/?api=1&destination=" + Uri.encode(destination)

            if (current != null && current.isNotBlank()) {
                val data: Uri = Uri.parse(uri).buildUpon().appendQueryParameter("origin", current).build()
                uri = data.toString()
            }

            // Create a Uri from an intent string. Use the result to create an Intent.
            val mapIntentUri = Uri.parse(uri)

            // Create an Intent from mapIntentUri. Set the action to ACTION_VIEW
            val mapIntent = Intent(Intent.ACTION_VIEW, mapIntentUri)

            // Attempt to start an activity that can handle the Intent
            if (mapIntent.resolveActivity(context.packageManager) != null) {
                context.startActivity(mapIntent)
            }
        }

    }

    /**
     * Checks the GPS provider alone, so a device with only network location on still gives false.
     */
    private fun isGpsEnabled(): Boolean {
        val gpsService = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return gpsService.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Requests updates from the provider chosen by getLocationProvider at most every 10 seconds
     * (10 × 1000 ms), with no minimum distance, delivered on the main looper. The lint suppression
     * covers the location permission, which this method does not check.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocationUpdate(
        locationManager: LocationManager, locationListener: LocationListener, isHighAccuracy: Boolean
    ) {
        locationManager.requestLocationUpdates(
            getLocationProvider(locationManager, isHighAccuracy),
            DateUtils.SECOND_IN_MILLIS * 10,
            0F,
            locationListener,
            Looper.getMainLooper()
        )
    }

    /**
     * Always clears the previous registration first, so repeated calls leave one active request.
     * The listener is created once and reused, so its re-requests use the isHighAccuracy from the
     * call that created it.
     */
    fun initLocationManager(isHighAccuracy: Boolean) {
        disposeLocationManager()
        if (locationManager == null) {
            locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        if (locationListener == null) {
            locationListener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // Not using
                }

                // A disabled provider is remembered and another is requested, as long as attempts
                // have not passed the ceiling.
                override fun onProviderDisabled(provider: String) {
                    if (locationAttempt <= maxLocationAttempt) {
                        disabledProvider = disabledProvider.plus(provider)
                        requestLocationUpdate(locationManager!!, locationListener!!, isHighAccuracy)
                    }
                }

                override fun onProviderEnabled(provider: String) {
                    // Not using
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
                    // Not using
                }
            }
        }

        if (locationManager != null) {
            // locationManager was just assigned above, so this branch always issues the request.
            requestLocationUpdate(locationManager!!, locationListener!!, isHighAccuracy)
        }
    }

    /**
     * Loops until a provider name is found, widening the search on each pass and incrementing
     * locationAttempt every time. With isHighAccuracy true and nothing found, the order is: best
     * fine enabled provider, then best coarse enabled. Next, enabledOnly turns false and coarse
     * runs over all providers. Finally the flag routes to the first entry of getProviders followed
     * by disabledProvider.
     */
    private fun getLocationProvider(
        locationManager: LocationManager, isHighAccuracy: Boolean
    ): String? {
        val criteria = Criteria()
        var provider: String? = null
        // High power is allowed so the criteria do not rule out GPS.
        criteria.powerRequirement = Criteria.POWER_HIGH
        criteria.accuracy = if (isHighAccuracy) Criteria.ACCURACY_FINE else Criteria.ACCURACY_COARSE
        while (provider == null) {
            if (isGetAnyProvider) {
                val providerList = locationManager.getProviders(criteria, enabledOnly)
                // The ceiling becomes the number of providers matching the criteria.
                maxLocationAttempt = providerList.size
                locationAttempt++
                provider = (providerList.plus(disabledProvider))[0]
                isGetAnyProvider = false
            } else if (criteria.accuracy == Criteria.ACCURACY_FINE) {
                locationAttempt++
                provider = locationManager.getBestProvider(criteria, enabledOnly)
                // Fine accuracy is tried once; after that the search stays on coarse.
                criteria.accuracy = Criteria.ACCURACY_COARSE
            } else if (criteria.accuracy == Criteria.ACCURACY_COARSE) {
                locationAttempt++
                provider = locationManager.getBestProvider(criteria, enabledOnly)
                // The first coarse miss widens the search to disabled providers; the second routes
                // to the any-provider branch on the next pass.
                if (enabledOnly) {
                    enabledOnly = false
                } else {
                    isGetAnyProvider = true
                }
            }
        }
        return provider
    }

    /**
     * Stops updates when both exist and drops the manager. The listener is kept so
     * initLocationManager can reuse it.
     */
    private fun disposeLocationManager() {
        if (locationListener != null && locationManager != null) {
            locationManager?.removeUpdates(locationListener!!)
        }
        locationManager = null
    }

    /**
     * Location updates stop whenever the view pauses and restart only through another
     * initLocationManager call.
     */
    override fun onPause() {
        super.onPause()
        disposeLocationManager()
    }

    /**
     * Answers the stored prompt with allow and retain both true, so the WebView remembers the
     * grant for that origin. With no pending prompt nothing happens.
     */
    fun onGeoLocationAllowed() {
        geoLocationPermissionCallback?.invoke(
            geoLocationOrigin, true, true
        )
    }

    /**
     * Denies without retaining, so the page can prompt again later.
     */
    fun onGeoLocationDenied() {
        geoLocationPermissionCallback?.invoke(
            geoLocationOrigin, false, false
        )
    }

    /**
     * Grants exactly the resources the page asked for; a null request does nothing.
     */
    fun onPermissionsRequestedAllowed(permissionRequest: PermissionRequest?) {
        val message = "On permission granted: ${permissionRequest?.resources?.joinToString(", ")}"
        if (BluDebug.level != 0) {
            Log.d("BraviNorLog", message)
        }
        permissionRequest?.grant(permissionRequest.resources)
    }

    private fun sendEmail(uri: Uri) {
        try {
            // The encoded query is what gets removed, because toString keeps the encoded form, so
            // the text to strip matches the string exactly.
            val recipientEmail = arrayOf(uri.toString().removePrefix("mailto:").replace("?${uri.encodedQuery}", ""))
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                type = "text/plain"
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, recipientEmail)
            }

            // Splits the decoded query on & and checks each part for a subject= or body= prefix.
            uri.query?.split("&")?.forEach {
                if (it.startsWith("subject=")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, it.removePrefix("subject="))
                } else if (it.startsWith("body=")) {
                    intent.putExtra(Intent.EXTRA_TEXT, it.removePrefix("body="))
                }
            }

            context.startActivity(intent)
        } catch (activityNotFoundException: ActivityNotFoundException) {
            activityNotFoundException.printStackTrace()
        }
    }

    /**
     * Tries the WhatsApp app directly. If it is not installed, the catch opens its Play Store page
     * instead.
     */
    private fun sendWhatsapp(uri: Uri) {
        try {
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = uri
                setPackage("com.whatsapp")
            }

            context.startActivity(intent)
        } catch (ignored: ActivityNotFoundException) {
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse("https://play.google.com/store/apps/details?id=" + "com.whatsapp")
            }

            context.startActivity(intent)
        }
    }

    /**
     * Runs script in the current page and, when debug logging is on, logs the result passed to the
     * callback. Like other WebView calls, it belongs on the main thread.
     */
    fun executeJs(script: String) {
        val message = "Blu custom event: $script"
        if (BluDebug.level != 0) {
            Log.d("BraviNorLog", message)
        }
        evaluateJavascript(script) { value: String ->
            val resultMessage = "executeJS result: $value"
            if (BluDebug.level != 0) {
                Log.d("BraviNorLog", resultMessage)
            }
        }
    }

    /**
     * Internal, so only code in this module can install the native helper that the bridge and
     * permission callbacks depend on.
     */
    internal fun setInternalWebViewListener(bluInternalWvListener: InternalWebViewListener) {
        this.internalWebViewListener = bluInternalWvListener
    }

    /**
     * Replaces any earlier listener. There is no add, so only one host listener receives events.
     */
    fun setListener(bluWebViewListener: IBluWebViewListener) {
        this.listener = bluWebViewListener
    }

    /**
     * WHATSAPP_URL is matched by scheme, host and path in handleRequestUrl. The two defaults seed
     * thankYouPageUrl and homepageUrl.
     */
    companion object {
        private const val WHATSAPP_URL = "https://api.whatsapp.com/send"

        private const val THANK_YOU_URL_DEFAULT = "https://www.merchant.example/thank-you"
        private const val HOMEPAGE_URL_DEFAULT = "https://www.merchant.example/home"
    }

    /**
     * Placed last, so every property initializer above has run before initializeWebView reads the
     * fields and installs the clients.
     */
    init {
        initializeWebView(context, attrs)
    }
}
