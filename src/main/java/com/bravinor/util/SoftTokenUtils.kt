package com.bravinor.util

import android.app.KeyguardManager
import android.content.Context
import android.util.Log

import com.bravinor.BraviNor
import com.bravinor.webview.BluPartialWebView
import com.bravinor.webview.BluWebView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runBlocking

class SoftTokenUtils {

    /**
     * Initializes the soft token for the provided context and performs necessary provisioning.
     * Cancels the blocking scope when the device has no passcode or when required provisioning is missing.
     *
     * @param context The Android Context used for the provisioning process.
     * @param companyCode The company identifier used for the soft token setup.
     * @param username The username for which the soft token is being provisioned.
     * @param listener An optional listener for BluWebView events. Defaults to null.
     * @param mustProvisioned If true, the method ensures that provisioning is mandatory.
     *                        Defaults to true.
     * @return A HandleOpenWebviewResult indicating whether the device is linked.
     *
     * Usage example:
     * ```
     * val result = initializeSoftToken(
     *     context = myActivity,
     *     companyCode = "COMPANY123",
     *     username = "user123",
     *     listener = myWebViewListener
     * )
     *
     * if (result.isLinked) {
     *     // Device is linked
     * } else {
     *     // Handle the unlinked scenario
     * }
     * ```
     */
    fun initializeSoftToken(
        context: Context,
        companyCode: String,
        username: String,
        listener: BluWebView.IBluWebViewListener? = null,
        mustProvisioned: Boolean? = true
    ): HandleOpenWebviewResult =
        runBlocking {
            // runBlocking blocks the calling thread until this whole block finishes.
            if (!isDeviceSecure(context)) {
                listener?.bluIsNeedSetDevicePasscode()
                // After cancel() this runBlocking ends with a CancellationException instead of a
                // result. The listener callback is then the caller's only signal.
                cancel()
                ensureActive() // stops here: no soft token is set up on an insecure device
            }
            BraviNor.initSoftToken(
                context = context,
                companyCode = companyCode,
                username = username)
            // Comparing with == true counts a null result as not provisioned.
            val isProvisioned = BraviNor.checkProvisioning() == true
            Log.d("BraviNorLog", "Provisioning status: $isProvisioned")
            // A null mustProvisioned is treated like false.
            if (!isProvisioned && mustProvisioned == true) {
                listener?.bluIsNeedLinkage()
                cancel()
            }

            // Reached with false only when mustProvisioned is not true.
            HandleOpenWebviewResult(isProvisioned)
        }

    /**
     * Initializes the soft token for the given context and handles provisioning asynchronously.
     *
     * @param context The Android Context to initialize the soft token for.
     * @param companyCode A unique identifier for the company.
     * @param username The username of the user being provisioned.
     * @param listener A callback to listen for webview-related events, such as needing linkage.
     * @param mustProvisioned If true, requires the user to be already provisioned. Defaults to true.
     * @return A Deferred object that yields false when provisioning is required but missing, true otherwise.
     *
     * Usage example:
     * ```
     * val result = initializeSoftTokenAsync(
     *     context = applicationContext,
     *     companyCode = "ABC123",
     *     username = "user@example.com",
     *     listener = object : BluPartialWebView.BluPartialWebViewListener {
     *         override fun bluIsNeedLinkage() {
     *             // Handle case where the user needs to link their data
     *         }
     *     },
     *     mustProvisioned = true
     * )
     *
     * CoroutineScope(Dispatchers.Main).launch {
     *     val isSuccessful = result.await()
     *     if (isSuccessful) {
     *         // Provisioning was successful
     *     } else {
     *         // Provisioning failed
     *     }
     * }
     * ```
     */
    fun initializeSoftTokenAsync(
        context: Context,
        companyCode: String,
        username: String,
        listener: BluPartialWebView.BluPartialWebViewListener? = null,
        mustProvisioned: Boolean? = true
    ): Deferred<Boolean> {
        // Each call creates a new scope tied to no lifecycle, and the block starts on the main
        // thread. Any exception from the SDK calls surfaces at await().
        return CoroutineScope(Dispatchers.Main).async {
            BraviNor.initSoftToken(
                context = context,
                companyCode = companyCode,
                username = username)
            val isProvisioned = BraviNor.checkProvisioning() == true
            Log.d("BraviNorLog", "Provisioning status: $isProvisioned")
            if (!isProvisioned && mustProvisioned == true) {
                listener?.bluIsNeedLinkage()
                // The only false result. When mustProvisioned is not true, an unprovisioned user
                // still yields true.
                return@async false
            }
            true
        }
    }

    /**
     * Checks if the device has a secure lock screen (PIN, password, or pattern).
     *
     * @param context The Android Context used to access the KeyguardManager.
     * @return A Boolean indicating whether the device has a secure lock screen.
     *
     * Usage example:
     * ```
     * val isDeviceSecure = isDeviceSecure(context)
     * if (isDeviceSecure) {
     *     // The device has a secure lock screen
     * } else {
     *     // The device does not have a secure lock screen
     * }
     * ```
     */
    fun isDeviceSecure(context: Context): Boolean {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // True when a PIN, pattern or password is set. A swipe-only lock counts as not secure.
        return keyguardManager.isDeviceSecure
    }

    /**
     * isLinked carries the provisioning status read during initialization.
     */
    data class HandleOpenWebviewResult(
        val isLinked: Boolean
    )
}
