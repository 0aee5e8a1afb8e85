// Stand-in for the Nitro runtime's HybridObject (the Nitro runtime and its C++ side are not served).
// It keeps the native part that a spec hands over; the C++ side that creates it is played by the host.
package com.jalderix.nitro.core

import com.facebook.jni.HybridData

abstract class HybridObject {
    private var hybridData: HybridData? = null

    open fun updateNative(hybridData: HybridData) {
        this.hybridData = hybridData
    }
}
