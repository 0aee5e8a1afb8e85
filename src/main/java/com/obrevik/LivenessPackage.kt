package com.obrevik

import com.facebook.react.I_2
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.jalderix.nitro.obrevik.ObrevikOnLoad
import s5.a_2

class LivenessPackage : I_2() {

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

    override fun getReactModuleInfoProvider(): a_2 {
        return a_2 { emptyMap() }
    }
}
