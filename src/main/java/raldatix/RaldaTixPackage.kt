package raldatix

import com.facebook.react.I_2
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.jalderix.nitro.dordatra.DordaTraOnLoad
import s5.a_2

/**
 * Loads the DordaTra native library when the class is initialized; provides no native modules.
 */
class RaldaTixPackage : I_2() {
    /**
     * Returns no native module for any name, so the provider below reports an empty map.
     */
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
        return null
    }

    override fun getReactModuleInfoProvider(): a_2 {
        return a_2 { emptyMap() }
    }

    companion object {
        /**
         * Runs once, when the class is first loaded, so native initialization happens before any
         * package method is used.
         */
        init {
            DordaTraOnLoad.initializeNative()
        }
    }
}
