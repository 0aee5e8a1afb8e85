package com.garlaza

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.margelo.nitro.garlaza.GarlaZaOnLoad

/** Loads the GarlaZa native library when the class is initialized; provides no native modules. */
class GarlaZaPackage : BaseReactPackage() {
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? = null

    override fun getReactModuleInfoProvider() = ReactModuleInfoProvider { emptyMap() }

    companion object {
        init {
            GarlaZaOnLoad.initializeNative()
        }
    }
}
