/*
 * Robolectric shadow for SoLoader.init(Context, ExternalSoMapping). Instead of mapping libraries,
 * it only switches SoLoader into test mode and ignores both arguments.
 */
package host;

import android.content.Context;

import com.facebook.soloader.ExternalSoMapping;
import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of React Native's native loader: on a device SoLoader maps the app's native
 * libraries; here there are none (the AAR's .so files are Android builds), so it starts in SoLoader's
 * own test mode, where loading a library does nothing.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, ExternalSoMapping mapping) {
        SoLoader.setInTestMode();
    }
}
