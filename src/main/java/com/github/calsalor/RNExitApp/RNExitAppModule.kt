package com.github.calsalor.RNExitApp

import android.os.Process
import com.facebook.react.bridge.ReactApplicationContext

/** Ends the app's process when JavaScript asks to exit. */
class RNExitAppModule(reactContext: ReactApplicationContext) : NativeRNExitAppSpec(reactContext) {
    override fun exitApp() = Process.killProcess(Process.myPid())
}
