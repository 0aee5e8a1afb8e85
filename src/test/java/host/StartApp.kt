package host

import android.provider.Settings
import backend.liveness.LivenessBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast

/**
 * The README's start: boots the app under Robolectric from its manifest, plays the React Native
 * host's part and calls one module method, e.g. -Dstart="AndroidBridgingExample sayHi hello".
 * Words in single quotes stay one value.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val host = ReactHost()
        // The liveness SDK's backend stand-in, unless -Dliveness.backend names one; its keys are given as
        // -Dliveness.clientId, -Dliveness.clientSecret, -Dliveness.salt (the config's), its public key is printed.
        if (System.getProperty("liveness.backend") == null) {
            val backend = LivenessBackend(System.getProperty("liveness.clientId", "client-1"),
                System.getProperty("liveness.clientSecret", "secret-1"), System.getProperty("liveness.salt", "salt-1"))
            System.setProperty("liveness.backend", backend.start())
            println("liveness backend: ${backend.baseUrl} publicKey=${backend.publicKeyForClient}")
        }
        // A device has an Android ID (the liveness SDK reads it); Robolectric's has none.
        Settings.Secure.putString(host.app.contentResolver, Settings.Secure.ANDROID_ID, "5f2c1a7e9b3d4c60")
        println("modules: " + host.modules.keys.sorted().joinToString(", "))
        val words = Regex("'([^']*)'|(\\S+)").findAll(System.getProperty("start").orEmpty())
            .map { it.groupValues[1].ifEmpty { it.groupValues[2] } }.toList()
        if (words.size < 2) return
        val answers = host.call(words[0], words[1], *words.drop(2).toTypedArray())
        answers.forEach { println("answer: $it") }
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) println("process ended")
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        val started = shadowOf(host.app).nextStartedActivity
        if (started != null) {
            println("started: ${started.component?.className} extras=${started.extras?.keySet()?.associateWith { started.extras?.get(it) }}")
        }
    }
}
