/*
 * Checks the HybridGarlaZa module. Root detection resolves with an isRooted flag and a list of
 * checks, driven here by the build tags Robolectric reports. A second detectRoot rejects the first
 * promise while it is still pending. isJailBroken rejects on Android, and closeAppAfterDelay kills
 * the process only after its delay has passed on the main looper.
 */
package com.garlaza

import android.os.Process
import host.ReactHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HybridGarlaZaTest {
    /**
     * Sets Build.TAGS for the checks, then returns the single promise answer as text, either
     * "resolved …" or "rejected …".
     */
    private fun detectRoot(buildTags: String): String {
        ShadowBuild.setTags(buildTags)
        return ReactHost().call("HybridGarlaZa", "detectRoot").single().toString()
    }

    @Test
    fun detectRootResolvesWithTheChecksAndWhetherARootedSignWasFound() {
        val rooted = detectRoot("test-keys")
        // With test-keys, the check listed first is id 10.0, TEST_KEYS, with state true, and the
        // overall flag is true.
        assertTrue(rooted, rooted.startsWith("resolved {\"isRooted\":true,\"checkStatus\":[{\"id\":10.0,\"name\":\"TEST_KEYS\",\"state\":true}"))
        // Thirteen checks are reported, each with exactly one state field.
        assertEquals(rooted, 13, Regex("\"state\"").findAll(rooted).count())
        val clean = detectRoot("release-keys")
        assertTrue(clean, clean.startsWith("resolved {\"isRooted\":false,"))
        // With release-keys, no check reports true.
        assertFalse(clean, "\"state\":true" in clean)
    }

    @Test
    fun aSecondDetectRootCancelsTheFirstWhosePromiseStillSettles() {
        val garlaZa = ReactHost().hybrid("HybridGarlaZa") as HybridGarlaZa
        var first: String? = null
        var second: Boolean? = null
        // The two calls are made back to back. The first promise rejects with the cancellation
        // message, and the second still resolves.
        garlaZa.detectRoot().catch { first = it.message }
        garlaZa.detectRoot().then { second = it.isRooted }
        // Up to 500 rounds of 10 ms, stopping once the second promise has resolved.
        repeat(500) { if (second == null) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }
        assertEquals("Cancelled by a later detectRoot", first)
        assertTrue(second!!)
    }

    @Test
    fun isJailBrokenRejectsAsAnIosOnlyMethod() {
        val answer = ReactHost().call("HybridGarlaZa", "isJailBroken").single().toString()
        assertEquals("rejected java.lang.Exception: isJailBroken is an iOS only method", answer)
    }

    @Test
    fun closeAppAfterDelayEndsTheProcessOnceTheDelayHasPassed() {
        ReactHost().call("HybridGarlaZa", "closeAppAfterDelay", "2000")
        // Before the delay nothing has been killed; advancing the main looper by two seconds runs
        // the kill that was posted for 2000 ms.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
