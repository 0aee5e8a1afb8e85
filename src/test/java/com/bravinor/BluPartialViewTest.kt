/*
 * Checks the embeddable Blu partial view from two sides. Built from an attribute set and opened,
 * it loads the user-info page with the caller's details as query parameters, and its web client
 * keeps navigation on the SDK host. Its pages also still load when every token-library call
 * throws. Each test initializes BraviNor on the Robolectric application before building the view.
 * The token instance is reset afterwards, so a failing one cannot reach the next test.
 */
package com.bravinor

import android.net.Uri
import android.webkit.WebResourceRequest
import com.bravinor.webview.BluPartialWebView
import com.oblebex.blu.token.instance.ModTokenInstance
import host.StartApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BluPartialViewTest {
    /**
     * Runs after every test because the token instance is a static field: an instance set by
     * useToken would otherwise stay for every later test in the run.
     */
    @After
    fun tearDown() = BluTesting.resetToken()

    @Test
    fun partialViewFromALayoutLoadsTheUserInfoPage() {
        val app = RuntimeEnvironment.getApplication()
        BraviNor.initialize(app, 0)
        val view = BluPartialView(app, Robolectric.buildAttributeSet().build())

        view.openBluPartialWebView("900028", "0812", "dev1")

        val url = Uri.parse(StartApp.loadedUrl(view))
        assertEquals("/user-info", url.path)
        // The username "0812" is expected back as "62812", so the view replaces the leading 0 with
        // 62. The four parameters are compared as one list, so a mismatch reports all of them at
        // once.
        assertEquals(listOf("62812", "dev1", "true", "id"), listOf("username", "deviceId", "hasUnboundToken", "lang").map { url.getQueryParameter(it) })

        val webView = view.getChildAt(0) as BluPartialWebView
        // Only the request's url is stubbed; every other getter returns Mockito's defaults.
        fun request(url: String) = Mockito.mock(WebResourceRequest::class.java).also { Mockito.`when`(it.url).thenReturn(Uri.parse(url)) }
        // false means the WebView loads the SDK page itself; true means the client took the link,
        // as it does for another site.
        assertFalse(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request("https://blu.sdk.invalid/show-balance")))
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request("https://shop.example/terms")))
    }

    @Test
    fun pagesLoadWhenTheTokenLibraryFails() {
        val app = RuntimeEnvironment.getApplication()
        BraviNor.initialize(app, 0)
        // The default answer throws on every method, so each token query made while opening pages
        // fails at once.
        val failing = Mockito.mock(ModTokenInstance::class.java) { throw IllegalStateException("storage locked") }
        BluTesting.useToken(failing)
        val view = BluPartialView(app, Robolectric.buildAttributeSet().build())

        view.openBluPartialWebView("900028", "0812", "dev1")
        assertEquals("/user-info", Uri.parse(StartApp.loadedUrl(view)).path)
        view.showBluBalance("900028", "0812", "dev1")
        val balance = Uri.parse(StartApp.loadedUrl(view))
        // With the token library failing, the balance page still opens, and hasUnboundToken is
        // reported as false.
        assertEquals(listOf("/show-simple-balance", "false"), listOf(balance.path, balance.getQueryParameter("hasUnboundToken")))
    }
}
