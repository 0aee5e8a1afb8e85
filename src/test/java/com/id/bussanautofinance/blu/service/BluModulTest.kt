/*
 * Calls the BluModul React module. It checks that linkage, QRIS and payment each start BluActivity
 * with their type, their main code and the OAuth token, and that removeToken clears the stored
 * BLU_PUBLIC_KEY.
 */
package com.id.bussanautofinance.blu.service

import com.bravinor.BraviNor
import com.id.bussanautofinance.BluActivity
import host.ReactHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BluModulTest {
    private val host = ReactHost()

    @Test
    fun eachFlowStartsTheBluScreenWithItsExtras() {
        host.call("BluModul", "bluLinkage", "CH", "CHID", "dev1", "0812", "1", "tok")
        host.call("BluModul", "openBluQris", "dev1", "0812", "QR", "REF", "https://shop.example/home", "tok")
        host.call("BluModul", "openBluPayment", "0812", "dev1", "VA", "REF", "1000", "0", "bill", "https://shop.example/thanks", "tok")

        // Started intents come newest first and are reversed into call order.
        val started = generateSequence { shadowOf(host.app).nextStartedActivity }.toList().reversed()
        assertEquals(listOf("bluLinkage", "bluQris", "bluPayment"), started.map { it.getStringExtra("type") })
        assertEquals(setOf(BluActivity::class.java.name), started.map { it.component?.className }.toSet())
        // The challenge, the QRIS code and the virtual account number are each carried only by
        // their own flow, so the first non-null extra is that flow's code.
        assertEquals(listOf("CH", "QR", "VA"), started.map { it.getStringExtra("challenge") ?: it.getStringExtra("qrisCode") ?: it.getStringExtra("virtualAccountNumber") })
        // All three flows carry the same token passed last.
        assertEquals(setOf("tok"), started.map { it.getStringExtra("oauthToken") }.toSet())
    }

    @Test
    fun removeTokenClearsTheStoredToken() {
        // BraviNor is initialized on the host's application before its preferences are written.
        BraviNor.initialize(host.app, 0)
        BraviNor.bluSharedPref.setPreference("BLU_PUBLIC_KEY", "old key")

        host.call("BluModul", "removeToken")

        assertNull(BraviNor.bluSharedPref.getPreference("BLU_PUBLIC_KEY"))
    }
}
