/*
 * Abstract React Native module spec registered under the name IxveTor. It declares methods to get,
 * set and reset screen brightness and to request camera, location and notification permissions.
 * The permission methods report back through a Promise, and subclasses supply all implementations.
 */
package com.ixvetor;

import com.facebook.proguard.annotations.DoNotStrip;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeIxveTorSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "IxveTor";

  public NativeIxveTorSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * A blocking synchronous method returns its value directly to JavaScript on the JS thread, so a
   * slow implementation stalls that thread.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip public abstract double getBrightnessLevel();

  @ReactMethod
  @DoNotStrip public abstract void setBrightnessLevel(double value);

  @ReactMethod
  @DoNotStrip public abstract void resetBrightness();

  @ReactMethod
  @DoNotStrip public abstract void requestCameraPermission(Promise promise);

  @ReactMethod
  @DoNotStrip public abstract void requestLocationPermission(Promise promise);

  @ReactMethod
  @DoNotStrip public abstract void requestNotificationPermission(Promise promise);
}
