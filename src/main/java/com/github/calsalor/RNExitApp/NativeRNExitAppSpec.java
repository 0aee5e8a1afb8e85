/*
 * Declares the native module contract that JavaScript reaches under the name RNExitApp; its one
 * call, exitApp, is left abstract for a concrete subclass to implement.
 */
package com.github.calsalor.RNExitApp;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeRNExitAppSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "RNExitApp";

  public NativeRNExitAppSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * DoNotStrip keeps this method through code shrinking so the bridge can still find it.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void exitApp();

  @Override
  public String getName() {
    return NAME;
  }
}
