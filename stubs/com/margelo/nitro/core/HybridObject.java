// Stand-in for the Nitro runtime's HybridObject (the Nitro runtime and its C++ side are not served).
// It keeps the native part that a spec hands over; the C++ side that creates it is played by the host,
// which hands over none (under Robolectric a spec's native initHybrid answers null), so this takes null.
package com.margelo.nitro.core;

import com.facebook.jni.HybridData;

public abstract class HybridObject {
    private HybridData hybridData;

    public void updateNative(HybridData hybridData) {
        this.hybridData = hybridData;
    }
}
