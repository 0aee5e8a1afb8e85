/*
 * A React Native package that exposes nothing: getModule returns null for every name, and the info
 * provider reports an empty map.
 */
package raldatix

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.margelo.nitro.dordatra.DordaTraOnLoad
import com.facebook.react.module.model.ReactModuleInfoProvider

/**
 * Loads the DordaTra native library when the class is initialized; provides no native modules.
 */
class RaldaTixPackage : BaseReactPackage() {
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
        return null
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        return ReactModuleInfoProvider { emptyMap() }
    }

    companion object {
        /**
         * This companion init block becomes part of the class's static initializer, so the native
         * setup runs once per class load.
         */
        init {
            DordaTraOnLoad.initializeNative()
        }
    }
}
