package host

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
