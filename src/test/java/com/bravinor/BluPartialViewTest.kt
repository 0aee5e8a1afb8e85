package com.bravinor

import android.net.Uri
import host.StartApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BluPartialViewTest {
    @Test
    fun partialViewFromALayoutLoadsTheUserInfoPage() {
        val app = RuntimeEnvironment.getApplication()
        BraviNor.initialize(app, 0)
        val view = BluPartialView(app, Robolectric.buildAttributeSet().build())

        view.openBluPartialWebView("900028", "0812", "dev1")

        val url = Uri.parse(StartApp.loadedUrl(view))
        assertEquals("/user-info", url.path)
        assertEquals(listOf("62812", "dev1", "true", "id"), listOf("username", "deviceId", "hasUnboundToken", "lang").map { url.getQueryParameter(it) })
    }
}
