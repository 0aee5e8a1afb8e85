/*
 * React Native native module that lets JavaScript read, set and reset the current activity's
 * window brightness, and ask for camera, fine location and notification permissions. Each
 * permission request settles its promise with true or false and never rejects it. When the current
 * activity can ask, the answer comes later through PermissionResultCallback. Brightness writes
 * change only the activity's own window, and they run on the UI thread.
 */
package com.ixvetor

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.view.WindowManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener

class IxveTorModule(reactContext: ReactApplicationContext) :
  NativeIxveTorSpec(reactContext) {

  companion object {
    const val NAME = "IxveTor"
  }

  /**
   * Resolves true at once if the permission is already held. Otherwise it asks through the
   * activity with request code 1 and leaves the promise for the callback to settle. If no activity
   * is shown, or it cannot ask, the promise resolves false.
   */
  private fun requestPermission(permission: String, promise: Promise) {
    val activity = reactApplicationContext.currentActivity

    // If permission is already granted
    if (reactApplicationContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
      promise.resolve(true)
      return
    }

    if (activity is PermissionAwareActivity) {
      activity.requestPermissions(arrayOf(permission), 1, PermissionResultCallback(promise))
    } else {
      promise.resolve(false) // Activity cannot request permissions
    }
  }

  override fun getBrightnessLevel(): Double {
    // With no current activity this gives 0.0. With an activity but no override set, it gives the
    // window's screenBrightness, which Android reports as -1.0 (BRIGHTNESS_OVERRIDE_NONE).
    val activity: Activity = reactApplicationContext.currentActivity ?: return 0.0
    return activity.window.attributes.screenBrightness.toDouble()
  }

  override fun requestCameraPermission(promise: Promise) {
    requestPermission(Manifest.permission.CAMERA, promise)
  }

  override fun requestLocationPermission(promise: Promise) {
    requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, promise)
  }

  override fun requestNotificationPermission(promise: Promise) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      requestPermission(Manifest.permission.POST_NOTIFICATIONS, promise)
    } else {
      promise.resolve(true) // No need for Android < 13
    }
  }

  /**
   * Only the first result is checked, so this suits a request for exactly one permission. An empty
   * result array, as when the request is cancelled, resolves false.
   */
  class PermissionResultCallback(private val promise: Promise) : PermissionListener {
    override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<String>,
      grantResults: IntArray
    ): Boolean {
      val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
      promise.resolve(granted)
      return true
    }
  }

  override fun setBrightnessLevel(value: Double) {
    val activity: Activity = reactApplicationContext.currentActivity ?: return
    // The attributes are read, changed and assigned back, because changing the returned object
    // alone does not update the window. Android treats values from 0 to 1 as a level and a
    // negative value as no override.
    activity.runOnUiThread {
      val layoutParams = activity.window.attributes
      layoutParams.screenBrightness = value.toFloat() // "screenBrightness" is used for activity-specific brightness level.
      activity.window.attributes = layoutParams
    }
  }

  override fun resetBrightness() {
    val activity: Activity = reactApplicationContext.currentActivity ?: return
    activity.runOnUiThread {
      val layoutParams = activity.window.attributes
      // Clears the per-window override, so the system brightness applies again.
      layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
      activity.window.attributes = layoutParams
    }
  }
}
