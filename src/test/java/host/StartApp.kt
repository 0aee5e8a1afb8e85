package host

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import backend.liveness.LivenessBackend
import id.lanvira.privypass_liveness.CameraController
import androidx.fragment.app.FragmentActivity
import id.lanvira.privypassliveness.ui.LivenessCameraAutoCaptureFragment
import id.lanvira.privypassliveness.ui.LivenessMainActivity
import org.junit.Test
import org.robolectric.annotation.Config
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import android.app.KeyguardManager
import android.view.ViewGroup
import android.webkit.WebView

/**
 * The README's start: boots the app under Robolectric from its manifest, plays the React Native
 * host's part and calls one module method, e.g. -Dstart="AndroidBridgingExample sayHi hello".
 * Words in single quotes stay one value.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class], instrumentedPackages = ["com.facebook.react.bridge"])
class StartApp {
    @Test
    fun start() {
        val host = ReactHost()
        // The liveness SDK's backend stand-in, unless -Dliveness.backend names one; its keys are given as
        // -Dliveness.clientId, -Dliveness.clientSecret, -Dliveness.salt (the config's), its public key is printed.
        var backendKey = ""
        if (System.getProperty("liveness.backend") == null) {
            val backend = LivenessBackend(System.getProperty("liveness.clientId", "client-1"),
                System.getProperty("liveness.clientSecret", "secret-1"), System.getProperty("liveness.salt", "salt-1"),
                balance = System.getProperty("liveness.balance")?.toInt() ?: Int.MAX_VALUE)
            backend.useNfc = System.getProperty("liveness.nfc").toBoolean()
            System.setProperty("liveness.backend", backend.start())
            println("liveness backend: ${backend.baseUrl} publicKey=${backend.publicKeyForClient}")
            backendKey = backend.publicKeyForClient
        }
        // A device has an Android ID (the liveness SDK reads it); Robolectric's has none.
        Settings.Secure.putString(host.app.contentResolver, Settings.Secure.ANDROID_ID, "5f2c1a7e9b3d4c60")
        // It keeps its clock set automatically, and the app may use the camera.
        Settings.Global.putInt(host.app.contentResolver, Settings.Global.AUTO_TIME, 1)
        shadowOf(host.app).grantPermissions(android.Manifest.permission.CAMERA)
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java) // WorkManager, as the manifest starts it
        println("modules: " + host.modules.keys.sorted().joinToString(", "))
        // React Native's current activity, from which a module starts its screens.
        host.context.onHostResume(Robolectric.buildActivity(AppCompatActivity::class.java).create().get())
        val words = Regex("'([^']*)'|(\\S+)").findAll(System.getProperty("start").orEmpty().replace("<backend key>", backendKey))
            .map { it.groupValues[1].ifEmpty { it.groupValues[2] } }.toList()
        if (words.size < 2) return
        val answers = host.call(words[0], words[1], *words.drop(2).toTypedArray())
        answers.forEach { println("answer: $it") }
        val answered = answers.size
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) println("process ended")
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        var started = shadowOf(host.app).nextStartedActivity
        // With -Dstart.walk, each screen started is opened in turn, as Android would; on a screen that waits for the
        // user, the shown views the setting names (their ids, e.g. "tv_tnc btn_start") are clicked in that order, going
        // back to the screen before when the screen shown has no such view; a click waits (5 s at most) for its view to be
        // enabled. With -Dstart.faces (e.g. "straight right straight left straight smile", FrontCameraHand's names), the
        // first click on a screen with a camera (CameraController) is followed by those faces shown to its front camera.
        val walk = System.getProperty("start.walk")
        val clicks = ArrayDeque(walk.orEmpty().split(" ").filter { it.isNotEmpty() })
        val faces = System.getProperty("start.faces").orEmpty().split(" ").filter { it.isNotEmpty() }.toMutableList()
        val screens = ArrayDeque<Activity>()
        while (started != null) {
            println("started: ${started.component?.className} extras=${started.extras?.keySet()?.associateWith { started.extras?.get(it) }}")
            // The liveness SDK's screens follow one another as its flow goes: each is printed with its texts.
            if (started.component!!.className.endsWith("LivenessMainActivity")) {
                walk(Robolectric.buildActivity(LivenessMainActivity::class.java, started).also { FrontCameraHand.holdDevice(it.get()) }.setup().get(), clicks, faces)
                break
            }
            if (walk == null) {
                // The started screen runs on a device with a screen lock; a web view on it shows the page it loaded.
                shadowOf(host.app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
                val built = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started)
                val screen = built.create().get()
                val url = loadedUrl(screen.window.decorView)
                println("loaded: $url")
                break
            }
            val type = runCatching { Class.forName(started.component!!.className) }.getOrElse { println("not in the build: ${started.component?.className}"); break }
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(type as Class<Activity>, started).also { FrontCameraHand.holdDevice(it.get()) }
                .create().start().get().also { screens.addLast(it) }
            repeat(500) { if (shadowOf(host.app).peekNextStartedActivity() == null && !screen.isFinishing) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }
            while (shadowOf(host.app).peekNextStartedActivity() == null && clicks.isNotEmpty() && screens.isNotEmpty()) {
                val view = screens.last().run { shown(window.decorView, resources.getIdentifier(clicks.first(), "id", packageName)) }
                if (view == null) { screens.removeLast().finish(); continue }
                repeat(500) { if (!enabled(view)) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }
                view.performClick().also { clicks.removeFirst() }
                val camera = screens.last().javaClass.declaredFields.firstOrNull { it.type == CameraController::class.java }
                    ?.apply { isAccessible = true }?.get(screens.last()) as CameraController?
                if (camera != null && faces.isNotEmpty()) FrontCameraHand.play(screens.last(), camera.capture, faces).also { faces.clear() }
            }
            started = shadowOf(host.app).nextStartedActivity
        }
        // Answers that came later, as the walk went on (long strings shortened).
        answers.drop(answered).forEach { println("answer: " + (it as? List<*> ?: listOf(it)).map { a -> "$a".let { t -> if (t.length > 60) t.take(60) + "… (${t.length} chars)" else t } }) }
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { println("dialog: ${it.findViewById<TextView>(android.R.id.message)?.text}") }
    }

    companion object {
        /** The URL a web view under [root] loaded, waiting for the page's code to get there (null after 5 s). */
        fun loadedUrl(root: View): String? {
            repeat(250) {
                ShadowLooper.idleMainLooper()
                webViews(root).firstNotNullOfOrNull { shadowOf(it).lastLoadedUrl }?.let { return it }
                Thread.sleep(20)
            }
            return null
        }

        /**
         * Prints each screen [activity] shows (its texts) for 5 s (20 s with faces) as the flow moves on, clicking the
         * [clicks] as their views show; on the capture screen, once its camera runs, the [faces] are shown to it.
         */
        private fun walk(activity: Activity, clicks: ArrayDeque<String>, faces: MutableList<String>) {
            var last = listOf<String>()
            repeat(if (faces.isEmpty()) 250 else 1000) {
                ShadowLooper.idleMainLooper()
                clicks.firstOrNull()?.let { shown(activity.window.decorView, activity.resources.getIdentifier(it, "id", activity.packageName)) }
                    ?.takeIf(::enabled)?.let { clicks.removeFirst(); it.performClick() }
                val screen = (activity as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                    .filterIsInstance<LivenessCameraAutoCaptureFragment>().firstOrNull()
                val camera = screen?.cameraController?.takeIf { it.videoRecorder.activeRecording != null }
                if (camera != null && faces.isNotEmpty()) {
                    println("screen: " + texts(activity.window.decorView).joinToString(" | "))
                    FrontCameraHand.play(activity, camera, faces).also { faces.clear() }
                    // Faces that didn't make every step: the user waits there until the session's countdown runs out.
                    if (camera.analyzer.analyzing) ShadowLooper.idleMainLooper(camera.timeoutMillis, java.util.concurrent.TimeUnit.MILLISECONDS)
                }
                val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
                val shown = texts(activity.window.decorView) + dialog?.window?.decorView?.let(::texts).orEmpty()
                if (shown != last) println("screen: " + shown.joinToString(" | ").also { last = shown })
                Thread.sleep(20)
            }
        }

        private fun shown(v: View, id: Int): View? = if (v.visibility != View.VISIBLE) null else if (v.id == id) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shown(g.getChildAt(it), id) } }

        private fun enabled(v: View): Boolean = v.isEnabled && (v.parent as? View)?.let(::enabled) != false

        private fun texts(v: View): List<String> = when {
            !v.isShown -> emptyList()
            v is android.widget.TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
            else -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()
        }

        private fun webViews(v: View): List<WebView> =
            if (v is WebView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { webViews(g.getChildAt(it)) } }.orEmpty()
    }
}
