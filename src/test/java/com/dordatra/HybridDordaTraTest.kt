/*
 * Calls the HybridDordaTra module through the test React host. It checks that each flow starts
 * BluActivity with its type and its own extras, and that removeToken clears the BLU_PUBLIC_KEY
 * stored by the SDK.
 */
package com.dordatra

import com.bravinor.BraviNor
import host.ReactHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HybridDordaTraTest {
    private val host = ReactHost()

    @Test
    fun eachCallStartsTheNitroBluScreenWithItsExtras() {
        host.call("HybridDordaTra", "bluLinkage", "CH", "CHID", "dev1", "0812", "0", "tok")
        host.call("HybridDordaTra", "openBluQris", "dev1", "0812", "QR", "REF", "https://shop.example/home", "tok")
        host.call("HybridDordaTra", "openBluPayment", "0812", "dev1", "VA", "REF", "1000", "0", "bill", "https://shop.example/thanks", "tok")

        // nextStartedActivity returns the most recent start until none is left. The sequence
        // therefore runs newest first and is reversed into call order.
        val started = generateSequence { shadowOf(host.app).nextStartedActivity }.toList().reversed()
        assertEquals(listOf("bluLinkage", "bluQris", "bluPayment"), started.map { it.getStringExtra("type") })
        // The set has one element only if all three flows started the same activity class.
        assertEquals(setOf(BluActivity::class.java.name), started.map { it.component?.className }.toSet())
        // Each flow is recognized by the one extra only it carries, tried with ?: in turn.
        assertEquals(listOf("CHID", "https://shop.example/home", "https://shop.example/thanks"),
            started.map { it.getStringExtra("challengeId") ?: it.getStringExtra("homepageUrl") ?: it.getStringExtra("thankYouPageUrl") })
    }

    @Test
    fun removeTokenReachesTheSdkThroughReflection() {
        BraviNor.initialize(host.app, 0)
        // The SDK is initialized on the host's application first, then a key is stored so that its
        // removal can be seen.
        BraviNor.bluSharedPref.setPreference("BLU_PUBLIC_KEY", "old key")

        host.call("HybridDordaTra", "removeToken")

        assertNull(BraviNor.bluSharedPref.getPreference("BLU_PUBLIC_KEY"))
    }
}
