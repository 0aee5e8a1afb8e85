/*
 * Checks that calling RNExitApp's exitApp through the test React host kills the current process,
 * as Robolectric's ShadowProcess records.
 */
package com.github.calsalor.RNExitApp

import android.os.Process
import host.ReactHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowProcess

@RunWith(RobolectricTestRunner::class)
class RNExitAppModuleTest {
    @Test
    fun exitAppEndsTheProcess() {
        ReactHost().call("RNExitApp", "exitApp")
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
