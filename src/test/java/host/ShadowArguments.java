/*
 * Robolectric shadow that makes Arguments.createMap return a plain JavaOnlyMap, so module code
 * building a map for JavaScript gets one held entirely in Java.
 */
package host;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of React Native's bridge values: a map a module hands to JavaScript is made in Java
 * (React Native's native maps need its JNI library, which doesn't load here).
 */
@Implements(className = "com.facebook.react.bridge.Arguments", isInAndroidSdk = false)
public class ShadowArguments {
    @Implementation
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
