/*
 * Checks that HybridObrevik's showLiveness parses its JSON config into LivenessConfig and starts
 * the liveness SDK's activity. It also checks that errors come back to the caller as JSON text. A
 * local LivenessBackend is started, and its public key is placed in the config.
 */
package com.obrevik

import android.provider.Settings
import backend.liveness.LivenessBackend
import host.ReactHost
import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.builder.LivenessError
import id.lanvira.privypassliveness.ui.LivenessMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HybridObrevikTest {
    @Test
    fun showLivenessOpensTheSdkOrAnswersTheError() {
        val host = ReactHost()
        // The value start returns is stored as the liveness.backend system property before the
        // module is called.
        val backend = LivenessBackend("client-1", "secret-1", "salt-1").apply { System.setProperty("liveness.backend", start()) }
        Settings.Secure.putString(host.app.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        val config = """{"applicationId":"app-1","clientId":"client-1","clientSecret":"secret-1","salt":"salt-1",
            "privateKey":"","publicKey":"${backend.publicKeyForClient}","environment":"stg","channelCode":"channel-1"}"""

        val answers = host.call("HybridObrevik", "showLiveness", config)
        // The activity isn't run; only the intent that was started is read.
        assertEquals(LivenessMainActivity::class.java.name, shadowOf(host.app).nextStartedActivity.component?.className)
        assertEquals(listOf("app-1", "channel-1", backend.baseUrl), listOf(LivenessConfig.applicationId, LivenessConfig.channelCode, LivenessConfig.baseUrl))
        // Calling the SDK's error consumer directly must answer the pending call with the error's
        // name as JSON.
        LivenessMainActivity.errorConsumer(LivenessError.CAMERA_DENIED)
        assertEquals(listOf("""{"error":"CAMERA_DENIED"}"""), answers)

        // A config missing most fields must answer at once with a Config parsing error message.
        val bad = host.call("HybridObrevik", "showLiveness", """{"applicationId":"app-1"}""")
        assertTrue(bad.single().toString(), bad.single().toString().startsWith("""{"error":"Config parsing error: """))
        backend.stop()
    }
}
