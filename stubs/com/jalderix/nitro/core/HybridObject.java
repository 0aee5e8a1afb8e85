// Stand-in for the Nitro runtime's HybridObject (the Nitro runtime and its C++ side are not served).
// It keeps the native part that a spec hands over; the C++ side that creates it is played by the host,
// whose native initHybrid() answers null here: Java, so that no Kotlin null check refuses that.
package com.jalderix.nitro.core;

import com.facebook.jni.HybridData;

public abstract class HybridObject {
    private HybridData hybridData;

    public void updateNative(HybridData hybridData) {
        this.hybridData = hybridData;
    }
}
