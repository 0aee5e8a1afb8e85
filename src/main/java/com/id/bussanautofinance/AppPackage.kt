package com.id.bussanautofinance

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.id.bussanautofinance.blu.service.BluModul
import com.id.bussanautofinance.lanviraLivenessNew.service.NewLanviraLivenessCheckModul

/** Registers the app's own native modules with React Native. */
class AppPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(AndroidBridgingExample(reactContext), BluModul(reactContext), NewLanviraLivenessCheckModul(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        emptyList()
}
