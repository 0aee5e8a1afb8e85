/*
 * Robolectric tests of the two BluActivity screens, the app's and the Nitro one, driven through
 * BluTesting helpers. Each test sets the device's lock state and the token answers, opens a screen
 * with intent extras, and checks one of three outcomes. These are the URL loaded into its web
 * view, the logs under the BraviNor tag, or the toast and finishing state.
 */
package com.bravinor

import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.bravinor.BluTesting.deviceSecure
import com.bravinor.BluTesting.loadedUrl
import com.bravinor.BluTesting.open
import com.bravinor.BluTesting.tokenAnswers
import com.bravinor.BluTesting.webView
import com.oblebex.blu.token.instance.ModTokenInstance
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import com.dordatra.BluActivity as NitroBluActivity
import com.id.bussanautofinance.BluActivity as AppBluActivity

@RunWith(RobolectricTestRunner::class)
class BluActivityTest {
    /**
     * Extras for a linkage request; the test below expects username 081234 to reach the page as
     * 6281234, with the leading 0 replaced by 62.
     */
    private val linkage = arrayOf("type" to "bluLinkage", "username" to "081234", "deviceId" to "dev1",
        "challenge" to "CH", "challengeId" to "CHID", "isNeedRemoveToken" to "0", "oauthToken" to "tok")
    /**
     * Extras for a payment request, spread into open by two tests.
     */
    private val payment = arrayOf("type" to "bluPayment", "username" to "0812", "deviceId" to "dev1",
        "virtualAccountNumber" to "VA", "partnerReferenceNumber" to "REF", "amount" to "1000", "customerAdminFee" to "0",
        "billDescription" to "bill", "thankYouPageUrl" to "https://shop.example/thanks", "oauthToken" to "tok")

    /**
     * Runs after every test, so token answers set by one test do not carry into the next.
     */
    @After
    fun tearDown() = BluTesting.resetToken()

    @Test
    fun linkageLoadsItsPageFromBothScreens() {
        deviceSecure()
        // Each screen is paired with the companyCode its page URL is expected to carry.
        for ((screen, company) in listOf(AppBluActivity::class.java to "900028", NitroBluActivity::class.java to "PARTNER_ID")) {
            val url = Uri.parse(loadedUrl(open(screen, *linkage)))
            assertEquals("/linkage", url.path)
            // Query values are compared in order against these parameter names, and lang is
            // expected to be id on both screens.
            assertEquals(listOf(company, "6281234", "CH", "CHID", "tok", "id"),
                listOf("companyCode", "username", "challenge", "challengeId", "oauthToken", "lang").map { url.getQueryParameter(it) })
        }
    }

    @Test
    fun paymentAndQrisLoadTheirPagesOnceTheTokenIsProvisioned() {
        deviceSecure()
        // Payment and QRIS pages load only once the token is provisioned, so both token answers
        // are true here.
        tokenAnswers("initSoftTokenSDK" to true, "isProvisioned" to true)
        // Only the path and four query parameters are checked; the other extras are not asserted.
        val payment = Uri.parse(loadedUrl(open(AppBluActivity::class.java, *payment)))
        assertEquals("/payment-verification", payment.path)
        assertEquals(listOf("VA", "1000", "tok", "id"), listOf("virtualAccountNumber", "amount", "oauthToken", "lang").map { payment.getQueryParameter(it) })

        // QRIS is opened on the Nitro screen and expected at /qris-verification with its code,
        // token and lang.
        val qris = Uri.parse(loadedUrl(open(NitroBluActivity::class.java, "type" to "bluQris", "username" to "0812",
            "deviceId" to "dev1", "qrisCode" to "QR", "partnerReferenceNumber" to "REF", "homepageUrl" to "https://shop.example/home", "oauthToken" to "tok")))
        assertEquals("/qris-verification", qris.path)
        assertEquals(listOf("QR", "tok", "id"), listOf("qrisCode", "oauthToken", "lang").map { qris.getQueryParameter(it) })
    }

    @Test
    fun paymentWithoutLinkedTokenAsksForLinkageAndLoadsNothing() {
        deviceSecure()
        // With isProvisioned false, the screen must log need linkage and load no page.
        tokenAnswers("initSoftTokenSDK" to true, "isProvisioned" to false)
        val screen = open(AppBluActivity::class.java, *payment)
        // Idling the main looper runs any posted work first, so a late load would still show up in
        // the null check.
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(shadowOf(webView(screen)).lastLoadedUrl)
        assertTrue(ShadowLog.getLogsForTag("BraviNor").any { it.msg == "need linkage" })
    }

    @Test
    fun missingDevicePasscodeClosesTheScreenWithItsToast() {
        // Passing false sets up a device without a screen lock; both screens must then finish and
        // show this toast.
        deviceSecure(false)
        tokenAnswers("initSoftTokenSDK" to true, "isProvisioned" to true)
        for (screen in listOf(AppBluActivity::class.java, NitroBluActivity::class.java)) {
            val activity = open(screen, *linkage)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.isFinishing)
            assertEquals("Silakan atur layar kunci handphone kamu untuk menggunakan layanan blu.", ShadowToast.getTextOfLatestToast())
        }
        // No soft token is set up on a device without a screen lock
        assertTrue(Mockito.mockingDetails(ModTokenInstance.getInstance()).invocations.isEmpty())
    }

    @Test
    fun failedLoadIsReportedToTheScreen() {
        deviceSecure()
        val webView = webView(open(AppBluActivity::class.java, *linkage))
        // Calls the older onReceivedError overload on the client the screen installed, with a
        // failing main URL, and expects the error log.
        shadowOf(webView).webViewClient.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://blu.sdk.invalid/linkage")

        assertTrue(ShadowLog.getLogsForTag("BraviNor").any { it.msg == "error load webview" })
    }

    @Test
    fun failedPageIsReportedOnceAndAMissingIconNot() {
        deviceSecure()
        val webView = webView(open(AppBluActivity::class.java, *linkage))
        // Builds a mocked request for either the main page or a favicon sub-resource, so the two
        // error paths can be told apart.
        fun request(mainFrame: Boolean) = Mockito.mock(WebResourceRequest::class.java).also {
            Mockito.`when`(it.isForMainFrame).thenReturn(mainFrame)
            Mockito.`when`(it.url).thenReturn(Uri.parse(if (mainFrame) "https://blu.sdk.invalid/linkage" else "https://blu.sdk.invalid/favicon.ico"))
        }
        val client = shadowOf(webView).webViewClient
        // The newer overload, with a main-frame request, accounts for the one expected error log.
        client.onReceivedError(webView, request(true), object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        })
        // A 404 on the favicon request must not add a second error log.
        client.onReceivedHttpError(webView, request(false), WebResourceResponse("image/png", null, 404, "Not Found", null, null))

        // Exactly one log is expected: the main-frame failure counts and the favicon 404 does not.
        assertEquals(1, ShadowLog.getLogsForTag("BraviNor").count { it.msg == "error load webview" })
    }
}
