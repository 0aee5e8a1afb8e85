/*
 * Checks that Robolectric starts the manifest's MainApplication without failing and that Branch
 * has an instance afterwards. It also checks that the Play services check calls onFailure with a
 * code other than success on a device without Play services.
 */
package com.id.bussanautofinance

import android.content.Intent
import com.google.android.gms.common.ConnectionResult
import io.branch.referral.Branch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import playservices.PlayServicesCheck

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    @Test
    fun startRunsWholeAndHandsTheAppToBranch() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(MainApplication::class.java, app.javaClass)
        assertNotNull(Branch.getInstance())
    }

    @Test
    fun playServicesCheckReportsFailureWhenPlayServicesIsUnusable() {
        var failure: Int? = null
        PlayServicesCheck.run(RuntimeEnvironment.getApplication(), object : PlayServicesCheck.Callback {
            // onSuccess fails the test outright, since this test device has no Play services.
            override fun onSuccess() = error("the test device has no Play services")
            override fun onFailure(code: Int, intent: Intent?) { failure = code }
        })
        // failure stays null if neither callback runs, and null also differs from SUCCESS, so the
        // null check below is needed too.
        assertNotEquals(ConnectionResult.SUCCESS, failure)
        assertNotNull(failure)
    }
}
