/*
 * Checks the two AndroidBridgingExample methods through the test React host. sayHi resolves its
 * promise with the input folded into a fixed greeting, and showToast shows its text as the latest
 * toast.
 */
package com.id.bussanautofinance

import host.ReactHost
import host.RecordingPromise
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AndroidBridgingExampleTest {
    @Test
    fun sayHiAnswersThePromiseWithTheGreeting() {
        // call returns the promises it passed; sayHi resolves its single RecordingPromise.
        val promise = ReactHost().call("AndroidBridgingExample", "sayHi", "hello").single() as RecordingPromise
        assertEquals("Testing input: hello Callback : Greetings from Java", promise.resolved)
    }

    @Test
    fun showToastShowsTheMessage() {
        ReactHost().call("AndroidBridgingExample", "showToast", "saved")
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
    }
}
