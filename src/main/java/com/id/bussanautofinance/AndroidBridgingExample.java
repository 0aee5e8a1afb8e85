/*
 * Exposes two methods to React Native JavaScript under the module name returned by getName: one
 * resolves a promise with a greeting that echoes its input, the other shows a short toast.
 */
package com.id.bussanautofinance;

import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.IllegalViewOperationException;

public class AndroidBridgingExample extends ReactContextBaseJavaModule {
  public AndroidBridgingExample(ReactApplicationContext context){
    super(context);
  }

  @Override
  public String getName() {
    // JavaScript looks this module up by this exact string, so renaming it breaks callers on that
    // side.
    return "AndroidBridgingExample";
  }

  @ReactMethod
  public void sayHi(String input, Promise promise) {
    try {
      promise.resolve("Testing input: " + input + " Callback : Greetings from Java");
    } catch (IllegalViewOperationException e) {
      promise.reject(e.getMessage());
    }
  }

  @ReactMethod
  public void showToast(String message) {
    Toast.makeText(getReactApplicationContext(), message, Toast.LENGTH_SHORT).show();
  }
}
