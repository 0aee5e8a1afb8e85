/*
 * Registers with React Native only to load the native library. The companion init runs
 * ObrevikOnLoad.initializeNative once, when the class is first used. The package itself exposes no
 * classic modules and reports none.
 */
package com.obrevik

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.margelo.nitro.obrevik.ObrevikOnLoad
import com.facebook.react.module.model.ReactModuleInfoProvider

class LivenessPackage : BaseReactPackage() {

    companion object {
        init {
            ObrevikOnLoad.initializeNative()
        }
    }

    override fun getModule(
        name: String,
        reactContext: ReactApplicationContext
    ): NativeModule? {
        return null
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        return ReactModuleInfoProvider { emptyMap() }
    }
}
