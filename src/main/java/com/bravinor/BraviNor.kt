package com.bravinor

import android.content.Context
import com.bravevo.qrscanner.QrScannerAdapter
import com.bravinor.log.BluLogType
import com.bravinor.util.BluSharedPrefStorage
import com.bravinor.webview.BluWebView
import com.id.bussanautofinance.R
import com.oblebex.blu.token.instance.ModTokenInstance
import com.oblebex.blu.token.instance.TokenCallback
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking

/**
 * The Blu SDK's entry: its settings (the pages' base URL), the soft token it keeps through the token
 * library, the MFA token the pages store, and the QR scanner a host app plugs in.
 */
object BraviNor {
    private var appContext: Context? = null
    private var clientName: String? = null

    @JvmStatic
    var bluBaseUrl: String = ""
        private set

    @JvmStatic
    var mfaToken: String = ""
        private set

    @JvmStatic
    var qrScannerAdapter: QrScannerAdapter? = null

    @JvmStatic
    val bluSharedPref: BluSharedPrefStorage
        get() = BluSharedPrefStorage.getInstance(appContext!!)

    @JvmStatic
    @JvmOverloads
    fun initialize(context: Context, environment: Int, clientName: String? = null) {
        appContext = context.applicationContext
        this.clientName = clientName
        bluBaseUrl = context.getString(R.string.blu_base_url)
    }

    /** Ends a screen's use of the SDK: the page's MFA token goes with it. */
    @JvmStatic
    fun destroy() {
        mfaToken = ""
    }

    /** Clears the soft token and the key stored for it. */
    @JvmStatic
    @JvmOverloads
    fun removeToken(listener: BluWebView.IBluWebViewListener? = null, message: String = "") {
        val context = appContext ?: return
        bluSharedPref.setPreference("BLU_PUBLIC_KEY", null)
        ModTokenInstance.getInstance().clearStorage(context, object : TokenCallback {
            override fun onToken(token: Any?) {
                listener?.bluLog(BluLogType.INFO, "Token removed: $message", null)
            }

            override fun onTokenError(errorCode: String, message: String) {
                listener?.bluLog(BluLogType.ERROR, "Remove token failed: $errorCode $message", null)
            }
        })
    }

    /** Starts the token library for this company (its storage named after the client). */
    suspend fun initSoftToken(context: Context, companyCode: String, username: String): Boolean =
        await {
            ModTokenInstance.getInstance().initSoftTokenSDK(
                context, System.getProperty("blu.tokenServer") ?: context.getString(R.string.blu_token_server_url), username,
                clientName ?: companyCode, companyCode, it
            )
        } == true

    /** Whether the device holds a provisioned soft token; null when the token store can't be read. */
    suspend fun checkProvisioning(): Boolean? = await { ModTokenInstance.getInstance().isProvisioned(it) } as Boolean?

    /** The soft token's signature of [payload]; throws when the token can't sign. */
    suspend fun generateDigitalSignature(payload: String): String {
        val context = appContext ?: throw IllegalStateException("BraviNor is not initialized")
        return await(failOnError = true) { ModTokenInstance.getInstance().signPayload(context, payload, it) }.toString()
    }

    /** Provisions the soft token with the partner's access token; waits for the token library's answer. */
    @JvmStatic
    fun initProvisioning(partnerAccessToken: String, channelId: String): ProvisioningResult {
        val context = appContext ?: return ProvisioningResult(false, "BraviNor is not initialized")
        val deferred = CompletableDeferred<ProvisioningResult>()
        ModTokenInstance.getInstance().startProvisioningV2(context, channelId, partnerAccessToken, object : TokenCallback {
            override fun onToken(token: Any?) {
                deferred.complete(ProvisioningResult(true, token?.toString()))
            }

            override fun onTokenError(errorCode: String, message: String) {
                deferred.complete(ProvisioningResult(false, "$errorCode - $message"))
            }
        })
        return runBlocking { deferred.await() }
    }

    /** Keeps the page's MFA token for its next pages; the page itself keeps track of [mfaExpTime]. */
    @JvmStatic
    fun storeMfaToken(mfaToken: String, mfaExpTime: String) {
        this.mfaToken = mfaToken
    }

    /** Whether an earlier SDK left its public key here (top-up and transfer need it). */
    @JvmStatic
    fun isHavePublicKey(listener: BluWebView.IBluWebViewListener?): Boolean {
        val hasKey = !bluSharedPref.getPreference("BLU_PUBLIC_KEY").isNullOrBlank()
        listener?.bluLog(BluLogType.DEBUG, "Has public key: $hasKey", null)
        return hasKey
    }

    class ProvisioningResult(val isSuccess: Boolean, val detail: String?)

    // Calls the token library and waits for its callback: the token's value, or null on error.
    private suspend fun await(failOnError: Boolean = false, call: (TokenCallback) -> Unit): Any? {
        val deferred = CompletableDeferred<Any?>()
        call(object : TokenCallback {
            override fun onToken(token: Any?) {
                deferred.complete(token)
            }

            override fun onTokenError(errorCode: String, message: String) {
                if (failOnError) deferred.completeExceptionally(IllegalStateException("$errorCode - $message"))
                else deferred.complete(null)
            }
        })
        return deferred.await()
    }
}
