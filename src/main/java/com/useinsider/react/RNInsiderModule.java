/*
 * Registers a React Native native module under the JavaScript name RNInsider, and adds no methods
 * of its own.
 */
package com.useinsider.react;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** The Insider SDK's React Native module, as RNInsiderPackage creates it. */
public class RNInsiderModule extends ReactContextBaseJavaModule {
    public RNInsiderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this string, so changing it breaks every caller of
        // NativeModules.RNInsider.
        return "RNInsider";
    }
}
