/*
 * Sets up the app process for React Native: onCreate runs an SDK hook before the framework's own
 * onCreate, then starts the Google Play services check and the Branch module, and loads React
 * Native last. The React host is built lazily from the autolinked package list. Every dynamic
 * receiver registration passes through the override below, so newer Android versions always get an
 * export flag.
 */
package com.id.bussanautofinance

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.defaults.DefaultReactHost
import com.google.android.gms.common.GoogleApiAvailability
import io.branch.rnbranch.RNBranchModule
import playservices.PlayServicesCheck

class MainApplication : Application(), ReactApplication {

  /**
   * Built on first access, so the package list is only read when React Native first asks for the
   * host.
   */
  override val reactHost: ReactHost by lazy {
    createReactHost(applicationContext)
  }

  override fun onCreate() {
    // Dynatrace initialization
    com.dynatrace.android.callback.a_2.p(this)
    super.onCreate()
    
    setupPlayServicesCheck()
    
    // Branch SDK initialization
    RNBranchModule.getAutoInstance(this)
    
    ReactNativeApplicationEntryPoint.loadReactNative(this)
  }

  override fun registerReceiver(receiver: BroadcastReceiver?, filter: IntentFilter): Intent? {
    // On Android 14 with a target of 34 or higher, registering a receiver for non-system
    // broadcasts without an exported flag throws, so only that case adds the flag.
    return if (Build.VERSION.SDK_INT >= 34 && applicationInfo.targetSdkVersion >= 34) {
      super.registerReceiver(receiver, filter, RECEIVER_EXPORTED)
    } else {
      super.registerReceiver(receiver, filter)
    }
  }

  private fun createReactHost(context: Context): ReactHost {
    val packages = PackageList(this).packages
    return DefaultReactHost.getDefaultReactHost(context, packages)
  }

  // Shows a Google Play Services error notification when the check fails
  private fun setupPlayServicesCheck() {
    PlayServicesCheck.run(this, object : PlayServicesCheck.Callback {
      override fun onSuccess() {
      }

      override fun onFailure(
        code: Int,
        intent: Intent?,
      ) {
        // Only failures reach the user, as a system notification; the intent passed to the
        // callback is not used.
        GoogleApiAvailability
          .getInstance()
          .showErrorNotification(
            this@MainApplication,
            code,
          )
      }
    })
  }
}
