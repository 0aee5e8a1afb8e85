package com.ixvetor;

import annotations.BridgeMethod;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeIxveTorSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Must match the module name JavaScript uses to look this module up.
   */
  public static final String NAME = "IxveTor";

  public NativeIxveTorSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Blocking synchronous, so the value returns straight to JavaScript; the other methods return
   * nothing directly.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @BridgeMethod public abstract double getBrightnessLevel();

  @ReactMethod
  @BridgeMethod public abstract void setBrightnessLevel(double length);

  @ReactMethod
  @BridgeMethod public abstract void resetBrightness();

  /**
   * The result arrives through the Promise.
   */
  @ReactMethod
  @BridgeMethod public abstract void requestCameraPermission(Promise promise);

  @ReactMethod
  @BridgeMethod public abstract void requestLocationPermission(Promise promise);

  @ReactMethod
  @BridgeMethod public abstract void requestNotificationPermission(Promise promise);
}
