/*
 * Drives the IxveTor React Native module through a ReactHost on a Robolectric activity and checks
 * its brightness and permission methods. Each test first resumes the host on an AppScreen.
 * AppScreen keeps the module's PermissionListener instead of showing a dialog, so the test can
 * later play the user's answer. Brightness reads come back as the single value the host records.
 * Permission calls come back as a RecordingPromise that stays open until a result is fed in.
 */
package com.ixvetor

import android.Manifest
import android.content.pm.PackageManager
import android.app.Activity
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import host.ReactHost
import host.RecordingPromise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screen React Native runs in: it asks the user for permissions on a module's behalf, as ReactActivity does. */
class AppScreen : Activity(), PermissionAwareActivity {
    /**
     * Only the latest listener is kept: a second request replaces it, and results that arrive
     * before any request reach no one.
     */
    private var listener: PermissionListener? = null

    /**
     * No system dialog is shown, so the request stays pending until the test calls
     * onRequestPermissionsResult.
     */
    override fun requestPermissions(permissions: Array<String>, requestCode: Int, listener: PermissionListener?) {
        this.listener = listener
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwards every result whatever its request code, and keeps the listener afterwards.
        listener?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

@RunWith(RobolectricTestRunner::class)
class IxveTorModuleTest {
    private val host = ReactHost()
    private val activity = Robolectric.buildActivity(AppScreen::class.java).create()

    /**
     * Runs before each test so the module has a current activity whose window it changes and
     * through which it asks for permissions.
     */
    @Before
    fun resumeTheAppScreen() = host.context.onHostResume(activity.get())

    private fun brightness() = host.call("IxveTor", "getBrightnessLevel").single() as Double

    @Test
    fun brightnessIsSetReadAndReset() {
        // The level goes in as the string "0.3" and must come back as the number 0.3 within 1e-6.
        host.call("IxveTor", "setBrightnessLevel", "0.3")
        assertEquals(0.3, brightness(), 1e-6)
        // below the range: the window falls back to the user's setting
        host.call("IxveTor", "setBrightnessLevel", "-0.5")
        assertEquals(-0.5, brightness(), 1e-6)
        host.call("IxveTor", "resetBrightness")
        // Reset must give exactly -1.0, so no tolerance is allowed.
        assertEquals(-1.0, brightness(), 0.0)
    }

    /**
     * Starts the request and checks that its promise is still open. It then plays the answer
     * through the activity and returns the now settled promise. Request code 1 is passed on but
     * not checked by AppScreen.
     */
    private fun ask(method: String, permission: String, answer: Int): RecordingPromise {
        val promise = host.call("IxveTor", method).single() as RecordingPromise
        assertFalse(promise.toString(), promise.settled)
        activity.get().onRequestPermissionsResult(1, arrayOf(permission), intArrayOf(answer))
        return promise
    }

    @Test
    fun permissionsAnswerGrantedAtOnceOrAsTheUserChose() {
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
        // Camera is granted beforehand, so this promise must already be resolved when the call
        // returns, without going through ask.
        assertEquals(true, (host.call("IxveTor", "requestCameraPermission").single() as RecordingPromise).resolved)
        assertEquals(false, ask("requestLocationPermission", Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED).resolved)
        assertEquals(true, ask("requestNotificationPermission", Manifest.permission.POST_NOTIFICATIONS, PackageManager.PERMISSION_GRANTED).resolved)
    }
}
