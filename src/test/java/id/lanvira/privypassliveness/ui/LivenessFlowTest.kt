package id.lanvira.privypassliveness.ui

import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.navigation.findNavController
import backend.liveness.LivenessBackend
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.builder.LivenessEnv
import id.lanvira.privypassliveness.builder.LivenessError
import id.lanvira.privypassliveness.builder.LivenessResult
import id.lanvira.privypassliveness.builder.PrivypassLiveness
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The liveness screens, opened as the builder opens them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LivenessFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private val heard = mutableListOf<Any>()
    private var backend: LivenessBackend? = null

    /** Starts the SDK with the builder; [configure] adjusts the backend before it starts. */
    private fun open(configure: LivenessBackend.() -> Unit = {}, stopped: Boolean = false): LivenessMainActivity {
        val server = LivenessBackend("client-1", "secret-1", "salt-1").apply(configure).also { backend = it }
        System.setProperty("liveness.backend", server.start())
        if (stopped) server.stop()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        PrivypassLiveness.Builder()
            .setListener(object : PrivypassLiveness.Listener {
                override fun livenessSuccess(livenessResult: LivenessResult) { heard += livenessResult }
                override fun livenessFailed(livenessError: LivenessError) { heard += livenessError }
                override fun livenessOnClose() { heard += "closed" }
            })
            .setEnv(LivenessEnv.Prod).setApplicationID("app-1").setChannelCode("channel-1")
            .setClientId("client-1").setClientSecret("secret-1").setSalt("salt-1").setPublicKey(server.publicKeyForClient)
            .setMetadata(mapOf("nik" to "3171"))
            .build(app).startCamera()
        return Robolectric.buildActivity(LivenessMainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** Runs the main looper until the flow reaches [destination] (the backend answers on other threads). */
    private fun LivenessMainActivity.reach(destination: Int) {
        val nav = findNavController(R.id.liveness_nav_host_fragment)
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (nav.currentDestination?.id == destination) return
            Thread.sleep(25)
        }
        assertEquals(destination, nav.currentDestination?.id)
    }

    private fun LivenessMainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @After
    fun stop() { runCatching { backend?.stop() } }

    @Test
    fun setupErrorCodeShowsItsErrorAndReportsIt() {
        val activity = open({ balance = 0 })
        activity.reach(R.id.livenessErrorFragment)
        assertEquals(activity.getString(R.string.liveness_error_title_402), activity.text(R.id.liveness_title))
        assertEquals(activity.getString(R.string.liveness_error_code, "402"), activity.text(R.id.liveness_code))
        activity.findViewById<TextView>(R.id.liveness_button_action).performClick()
        assertEquals(listOf<Any>(LivenessError.OUT_OF_BALANCE), heard)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noNetworkShowsTheConnectionErrorAndCloses() {
        val activity = open(stopped = true)
        activity.reach(R.id.livenessErrorFragment)
        assertEquals(activity.getString(R.string.liveness_error_title_network_error), activity.text(R.id.liveness_title))
        activity.findViewById<TextView>(R.id.liveness_button_action).performClick()
        assertEquals(listOf<Any>(LivenessError.NETWORK_ERROR), heard)
        assertTrue(activity.isFinishing)
    }
}
