/*
 * Checks that startCamera launches LivenessMainActivity in a new task with the session values from
 * the builder, and that the activity's static result, error and finish consumers report back to
 * the builder's listener. The backend is started first and its address is published through the
 * liveness.backend property. The Android ID is set in secure settings before build, so the config
 * picked up during build can be compared with both values.
 */
package id.lanvira.privypassliveness

import android.content.Intent
import android.provider.Settings
import backend.liveness.LivenessBackend
import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.builder.LivenessEnv
import id.lanvira.privypassliveness.builder.LivenessError
import id.lanvira.privypassliveness.builder.LivenessResult
import id.lanvira.privypassliveness.builder.PrivypassLiveness
import id.lanvira.privypassliveness.ui.LivenessMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivypassLivenessTest {
    @Test
    fun startCameraOpensTheScreenWithTheSessionAndReportsBack() {
        val app = RuntimeEnvironment.getApplication()
        // The backend starts before the builder runs, and its address goes into liveness.backend;
        // the assertion below expects LivenessConfig.baseUrl to equal backend.baseUrl.
        val backend = LivenessBackend("client-1", "secret-1", "salt-1").apply { System.setProperty("liveness.backend", start()) }
        // LivenessConfig.androidId is later expected to be this value, so the setting must be in
        // place before build.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        // Each callback lands here in arrival order: the transaction id for a success, the error
        // itself for a failure, and "closed" for close.
        val heard = mutableListOf<Any>()
        PrivypassLiveness.Builder()
            .setListener(object : PrivypassLiveness.Listener {
                override fun livenessSuccess(livenessResult: LivenessResult) { heard += livenessResult.transactionId }
                override fun livenessFailed(livenessError: LivenessError) { heard += livenessError }
                override fun livenessOnClose() { heard += "closed" }
            })
            .setEnv(LivenessEnv.Prod).setApplicationID("app-1").setChannelCode("channel-1")
            .setClientId("client-1").setClientSecret("secret-1").setSalt("salt-1").setPublicKey(backend.publicKeyForClient)
            .setMetadata(mapOf("nik" to "3171"))
            .build(app).startCamera()

        // startCamera only has the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context; the flag is
        // checked next.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(LivenessMainActivity::class.java.name, started.component?.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // The nik comes from the map given to setMetadata, under its "nik" key.
        assertEquals(listOf(backend.baseUrl, "app-1", "3171", "android-1"),
            listOf(LivenessConfig.baseUrl, LivenessConfig.applicationId, LivenessConfig.nik, LivenessConfig.androidId))

        // The consumers are static on LivenessMainActivity, so they can be called without creating
        // the activity, and each must reach the listener set on the builder in the order called.
        LivenessMainActivity.resultConsumer(LivenessResult(true, "fc", "", "", "", "", "tx-1", ""))
        LivenessMainActivity.errorConsumer(LivenessError.SESSION_TIMEOUT)
        LivenessMainActivity.finishConsumer()
        assertEquals(listOf("tx-1", LivenessError.SESSION_TIMEOUT, "closed"), heard)
        backend.stop()
    }
}
