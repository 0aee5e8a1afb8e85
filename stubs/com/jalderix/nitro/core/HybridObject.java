// Stand-in for the Nitro runtime's HybridObject (the Nitro runtime and its C++ side are not served).
// It keeps the native part that a spec hands over; the C++ side that creates it is played by the host,
// which has no HybridData to give (fbjni's native side does not load here), so null is taken as given.
// Java, so that a null from the host passes as it would from C++.
package com.jalderix.nitro.core;

import com.facebook.jni.HybridData;

public abstract class HybridObject {
    private HybridData hybridData;

    public void updateNative(HybridData hybridData) {
        this.hybridData = hybridData;
    }
}
