package host

import android.app.Activity
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.webkit.ValueCallback
import com.bravinor.BluPartialView
import com.bravinor.BraviNor
import com.bravinor.webview.BluPartialWebView
import java.lang.reflect.Proxy
import kotlin.concurrent.thread
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowWebView
import tokenserver.TokenServer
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
 * host's part and makes the calls given, separated by " ; ", in one app session: a module method
 * (e.g. -Dstart="AndroidBridgingExample sayHi hello"), the Blu page calling its bridge ("page <method> <values>")
 * or an SDK view made on the screen ("view BluPartialView <method> <values>"). Words in single quotes stay one value.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartApp.PageWebView::class])
class StartApp {
    /**
     * One host for the whole session: its module table is built once and its context stays on the
     * app's screen.
     */
    private val host = ReactHost()
    private lateinit var main: ActivityController<AppScreen>
    /**
     * The last web page opened by a view call or a started screen; page() sends its bridge calls
     * here.
     */
    private var bluPage: WebView? = null
    /**
     * Log lines and page scripts printed so far, so each call shows only what is new.
     */
    private var logged = 0
    private var scripts = 0
    /**
     * Robolectric keeps reporting the latest request. Comparing identity with this one keeps it
     * from being answered twice.
     */
    private var asked: ShadowActivity.PermissionsRequest? = null

    @Test
    fun start() {
        // The liveness SDK's backend stand-in, unless -Dliveness.backend names one; its keys are given as
        // -Dliveness.clientId, -Dliveness.clientSecret, -Dliveness.salt (the config's), its public key is printed.
        var backendKey = ""
        if (System.getProperty("liveness.backend") == null) {
            val backend = LivenessBackend(System.getProperty("liveness.clientId", "client-1"),
                System.getProperty("liveness.clientSecret", "secret-1"), System.getProperty("liveness.salt", "salt-1"),
                balance = System.getProperty("liveness.balance")?.toInt() ?: Int.MAX_VALUE)
            // Unset reads as false, since a null String's toBoolean() is false.
            backend.useNfc = System.getProperty("liveness.nfc").toBoolean()
            // The backend's address replaces the missing property, so later readers of
            // liveness.backend find this server.
            System.setProperty("liveness.backend", backend.start())
            println("liveness backend: ${backend.baseUrl} publicKey=${backend.publicKeyForClient}")
            // Replaces the <backend key> placeholder in -Dstart. It stays empty when another
            // backend was named.
            backendKey = backend.publicKeyForClient
        }
        // A device has an Android ID (the liveness SDK reads it); Robolectric's has none.
        Settings.Secure.putString(host.app.contentResolver, Settings.Secure.ANDROID_ID, "5f2c1a7e9b3d4c60")
        // It keeps its clock set automatically, and the app may use the camera.
        Settings.Global.putInt(host.app.contentResolver, Settings.Global.AUTO_TIME, 1)
        shadowOf(host.app).grantPermissions(android.Manifest.permission.CAMERA)
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java) // WorkManager, as the manifest starts it
        // The Blu SDK's token server stand-in, unless -Dblu.tokenServer names one; its keys are given as
        // -Dtoken.server="hashKey initAddress gaAddress gaHashKey" (the hash key is the company code the app's Blu screen gives).
        if (System.getProperty("blu.tokenServer") == null) {
            // Up to four words. The last two default to empty, while fewer than two fail at
            // keys[1].
            val keys = System.getProperty("token.server", "900028 dHpmcQ== cXdlcnQ= ga-key").split(" ")
            System.setProperty("blu.tokenServer", TokenServer(keys[0], keys[1], keys.getOrElse(2) { "" }, keys.getOrElse(3) { "" }).start().baseUrl)
            println("token server: ${System.getProperty("blu.tokenServer")}")
        }
        // Reading modules builds the lazy module table here, before any screen starts.
        println("modules: " + host.modules.keys.sorted().joinToString(", "))
        // React Native's current activity, from which a module starts its screens: the app's screen, as Android launches it.
        main = Robolectric.buildActivity(AppScreen::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        host.context.onHostResume(main.get())
        // An unset start splits into one empty call, which the size check skips.
        for (call in System.getProperty("start").orEmpty().replace("<backend key>", backendKey).split(" ; ")) {
            // Quoted words keep their spaces: "view X setText 'a b'" gives [view, X, setText, a
            // b], and '' gives an empty value.
            val words = Regex("'([^']*)'|(\\S+)").findAll(call).map { it.groupValues[1].ifEmpty { it.groupValues[2] } }.toList()
            // Needs at least a target and a method; shorter calls are skipped.
            if (words.size < 2) continue
            when (words[0]) {
                "page" -> page(words[1], words.drop(2))
                "view" -> view(words[1], words[2], words.drop(3))
                else -> call(words)
            }
            // What the Blu screen's listener logged, and the scripts its bridge sent to the page.
            ShadowLog.getLogsForTag("BraviNor").drop(logged).forEach { println("blu log: ${it.msg}"); logged++ }
            PageWebView.scripts.drop(scripts).forEach { println("page got: $it"); scripts++ }
        }
    }

    private fun call(words: List<String>) {
        // The count before the call tells whether this call showed a toast.
        val toasts = ShadowToast.shownToastCount()
        val answers = host.call(words[0], words[1], *words.drop(2).toTypedArray())
        // A permission asked for is answered as the user would (-Dstart.permission=grant|deny, deny unless told).
        shadowOf(main.get()).lastRequestedPermission?.takeIf { it !== asked }?.let { asked = it
            val grant = System.getProperty("start.permission") == "grant"
            println("asked: ${it.requestedPermissions.joinToString()} (${if (grant) "granted" else "denied"})")
            if (grant) shadowOf(host.app).grantPermissions(*it.requestedPermissions)
            // The system's dialog covers the screen; its answer comes back as the screen resumes.
            val result = Intent(shadowOf(host.app).nextStartedActivity).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                IntArray(it.requestedPermissions.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
            // The pause comes first and the resume after, as around the system dialog. The result
            // carries the module's request code and one result per permission asked.
            shadowOf(main.pause().get()).internalCallDispatchActivityResult("@android:requestPermissions:", it.requestCode, Activity.RESULT_OK, result)
            main.resume()
        }
        // A window keeps floats (e.g. its brightness): a double that is one prints as that float (0.4, not 0.4000000059604645).
        answers.forEach { println("answer: ${(it as? Double)?.takeIf { d -> d.toFloat().toDouble() == d }?.toFloat() ?: it}") }
        // Answers past this count arrived while the screens below ran; they are printed at the
        // end.
        val answered = answers.size
        // Runs posted UI work, delayed tasks included, so anything the call scheduled has happened
        // before it is checked.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
        // ShadowProcess only records the kill, so the session goes on and the kill is reported
        // here.
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) println("process ended")
        // Robolectric keeps the session's latest toast: it is this call's only when the call showed one.
        if (ShadowToast.shownToastCount() > toasts) println("toast: ${ShadowToast.getTextOfLatestToast()}")
        // Each nextStartedActivity takes one intent off Robolectric's queue, so each started
        // screen is seen once.
        var started = shadowOf(host.app).nextStartedActivity
        // With -Dstart.walk, each screen started is opened in turn, as Android would; on a screen that waits for the
        // user, the shown views the setting names (their ids, e.g. "tv_tnc btn_start") are clicked in that order, going
        // back to the screen before when the screen shown has no such view; a click waits (5 s at most) for its view to be
        // enabled. With -Dstart.faces (e.g. "straight right straight left straight smile", FrontCameraHand's names), the
        // first click on a screen with a camera (CameraController) is followed by those faces shown to its front camera.
        val walk = System.getProperty("start.walk")
        // Ids still to click, used from the front across every screen of the walk.
        val clicks = ArrayDeque(walk.orEmpty().split(" ").filter { it.isNotEmpty() })
        // Faces are shown once at most: the list is cleared after the first camera screen gets
        // them.
        val faces = System.getProperty("start.faces").orEmpty().split(" ").filter { it.isNotEmpty() }.toMutableList()
        // Screens the walk opened, newest last. Going back finishes and drops the newest.
        val screens = ArrayDeque<Activity>()
        while (started != null) {
            println("started: ${started.component?.className} extras=${started.extras?.keySet()?.associateWith { started.extras?.get(it) }}")
            // The liveness SDK's screens follow one another as its flow goes: each is printed with its texts.
            if (started.component!!.className.endsWith("LivenessMainActivity")) {
                // holdDevice gets the activity before setup() takes it through create, start and
                // resume.
                walk(Robolectric.buildActivity(LivenessMainActivity::class.java, started).also { FrontCameraHand.holdDevice(it.get()) }.setup().get(), clicks, faces)
                // The liveness flow is walked in place; screens started after it are not followed.
                break
            }
            // Without a walk, only the first started screen is created, its URL printed, and
            // following stops.
            if (walk == null) {
                // The started screen runs on a device with a screen lock; a web view on it shows the page it loaded.
                shadowOf(host.app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
                val built = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started)
                val screen = built.create().get()
                val url = loadedUrl(screen.window.decorView)
                println("loaded: $url")
                // Keeps the page already open when this screen has no web view.
                bluPage = webViews(screen.window.decorView).firstOrNull() ?: bluPage
                break
            }
            // A screen class missing from the test classpath ends the walk with a note instead of
            // failing.
            val type = runCatching { Class.forName(started.component!!.className) }.getOrElse { println("not in the build: ${started.component?.className}"); break }
            // The screen is created and started, not resumed, and becomes the newest on the walk's
            // stack.
            @Suppress("UNCHECKED_CAST")
            val screen = Robolectric.buildActivity(type as Class<Activity>, started).also { FrontCameraHand.holdDevice(it.get()) }
                .create().start().get().also { screens.addLast(it) }
            // Up to 5 s (500 × 10 ms) for the screen to start another screen or finish on its own,
            // before any click.
            repeat(500) { if (shadowOf(host.app).peekNextStartedActivity() == null && !screen.isFinishing) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }
            // Clicking goes on only while no new screen waits. Each pass looks for the next id on
            // the newest screen.
            while (shadowOf(host.app).peekNextStartedActivity() == null && clicks.isNotEmpty() && screens.isNotEmpty()) {
                // An unknown id name resolves to 0, which views without an id (NO_ID, -1) never
                // match.
                val view = screens.last().run { shown(window.decorView, resources.getIdentifier(clicks.first(), "id", packageName)) }
                // With no visible view of that id, the newest screen is finished and the id is
                // tried on the one before. With none left the loop ends and the id stays queued.
                if (view == null) { screens.removeLast().finish(); continue }
                // Waits up to 5 s for the view and its ancestors to be enabled, then clicks either
                // way.
                repeat(500) { if (!enabled(view)) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }
                view.performClick().also { clicks.removeFirst() }
                // The camera is the screen's first declared field of type CameraController, read
                // reflectively because it may be private.
                val camera = screens.last().javaClass.declaredFields.firstOrNull { it.type == CameraController::class.java }
                    ?.apply { isAccessible = true }?.get(screens.last()) as CameraController?
                if (camera != null && faces.isNotEmpty()) FrontCameraHand.play(screens.last(), camera.capture, faces).also { faces.clear() }
            }
            // Null here ends the walk.
            started = shadowOf(host.app).nextStartedActivity
        }
        // Answers that came later, as the walk went on (long strings shortened).
        answers.drop(answered).forEach { println("answer: " + (it as? List<*> ?: listOf(it)).map { a -> "$a".let { t -> if (t.length > 60) t.take(60) + "… (${t.length} chars)" else t } }) }
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { println("dialog: ${it.findViewById<TextView>(android.R.id.message)?.text}") }
    }

    /** The Blu page calls [method] of its bridge (AppJsHandler) on the JavaBridge thread, as Android does; its answer is printed. */
    private fun page(method: String, values: List<String>) {
        // println returns Unit, so with no page open the call prints and returns.
        val bridge = shadowOf(bluPage ?: return println("no Blu page open")).getJavascriptInterface("AppJsHandler")
        // Takes the first public bridge method with that name and as many parameters as values.
        val m = bridge.javaClass.methods.first { it.name == method && it.parameterCount == values.size }
        var answer: Any? = null
        // Reflection wraps a failure inside the method, so its cause is kept and the page answer
        // shows the method's own exception.
        val bridgeCall = thread(name = "JavaBridge") { answer = runCatching { m.invoke(bridge, *m.parameterTypes.mapIndexed { i, t -> host.convert(t, values[i]) }.toTypedArray()) }
            .getOrElse { it.cause ?: it } }
        // The main looper keeps running while the bridge thread works, so main-thread work the
        // method waits on can finish.
        while (bridgeCall.isAlive) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }
        repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } // what the call started, sending scripts back
        if (m.returnType != Void.TYPE) println("page answer: $answer")
    }

    /**
     * An app that embeds the SDK's view [name] (com.bravinor.BluPartialView) on the current screen, with the SDK set up as
     * the app's Blu screen sets it up and a listener that logs: [method] is called and the URL loaded is printed.
     */
    private fun view(name: String, method: String, values: List<String>) {
        BraviNor.initialize(main.get(), 0, "app-blu-baf")
        // The name is looked up in the SDK's package and built with the screen as context;
        // anything but a BluPartialView fails the cast.
        val view = Class.forName("com.bravinor.$name").getConstructor(Context::class.java).newInstance(main.get()) as BluPartialView
        main.get().addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // A dynamic proxy logs each callback's method name under the tag start() prints. For
        // bluLog it logs the second argument, or the third when that is null. Every call returns
        // null.
        view.setPartialWebViewListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BluPartialWebView.BluPartialWebViewListener::class.java))
            { _, m, a -> Log.i("BraviNor", if (m.name == "bluLog") "${a[1] ?: a[2]}" else m.name); null } as BluPartialWebView.BluPartialWebViewListener)
        val m = view.javaClass.methods.first { it.name == method && it.parameterCount == values.size }
        m.invoke(view, *m.parameterTypes.mapIndexed { i, t -> host.convert(t, values[i]) }.toTypedArray())
        println("loaded: ${loadedUrl(view)}")
        // first() requires a web view inside the view; page() then talks to it.
        bluPage = webViews(view).first()
    }

    /** Robolectric's WebView, keeping every script sent to a page (Robolectric keeps the last). */
    @Implements(WebView::class)
    class PageWebView : ShadowWebView() {
        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            // Recorded before the real evaluation runs, so the script is kept even if evaluation
            // throws.
            scripts += script
            super.evaluateJavascript(script, callback)
        }

        /**
         * Synchronized because page() runs bridge methods on their own thread, which may send
         * scripts.
         */
        companion object { val scripts: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf()) }
    }

    companion object {
        /** The URL a web view under [root] loaded, waiting for the page's code to get there (null after 5 s). */
        fun loadedUrl(root: View): String? {
            // 250 passes of 20 ms make 5 s at most; the first web view with a loaded URL wins.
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
            // 250 or 1000 passes of 20 ms sleeps give about 5 s or 20 s, plus the time the work
            // takes.
            repeat(if (faces.isEmpty()) 250 else 1000) {
                ShadowLooper.idleMainLooper()
                // At most one click per pass, and only once the next id's view is visible and
                // enabled; until then the id stays queued.
                clicks.firstOrNull()?.let { shown(activity.window.decorView, activity.resources.getIdentifier(it, "id", activity.packageName)) }
                    ?.takeIf(::enabled)?.let { clicks.removeFirst(); it.performClick() }
                // The capture screen is looked for one level down, among fragments inside the
                // activity's fragments.
                val screen = (activity as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                    .filterIsInstance<LivenessCameraAutoCaptureFragment>().firstOrNull()
                // The camera counts as running only once its recorder has an active recording.
                val camera = screen?.cameraController?.takeIf { it.videoRecorder.activeRecording != null }
                if (camera != null && faces.isNotEmpty()) {
                    println("screen: " + texts(activity.window.decorView).joinToString(" | "))
                    FrontCameraHand.play(activity, camera, faces).also { faces.clear() }
                    // Faces that didn't make every step: the user waits there until the session's countdown runs out.
                    if (camera.analyzer.analyzing) ShadowLooper.idleMainLooper(camera.timeoutMillis, java.util.concurrent.TimeUnit.MILLISECONDS)
                }
                // Only a dialog still showing adds its texts.
                val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
                val shown = texts(activity.window.decorView) + dialog?.window?.decorView?.let(::texts).orEmpty()
                // Prints only when the texts change, so a screen that stays the same prints once.
                if (shown != last) println("screen: " + shown.joinToString(" | ").also { last = shown })
                Thread.sleep(20)
            }
        }

        /**
         * Depth-first search for the first view with that id, visible itself and under visible
         * ancestors; a hidden group hides its whole subtree.
         */
        private fun shown(v: View, id: Int): View? = if (v.visibility != View.VISIBLE) null else if (v.id == id) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { shown(g.getChildAt(it), id) } }

        /**
         * True only when the view and every ancestor that is a View are enabled; the climb stops
         * at the first parent that isn't one.
         */
        private fun enabled(v: View): Boolean = v.isEnabled && (v.parent as? View)?.let(::enabled) != false

        /**
         * Texts of shown TextViews in tree order, blanks dropped; buttons are TextViews, so their
         * labels count.
         */
        private fun texts(v: View): List<String> = when {
            !v.isShown -> emptyList()
            v is android.widget.TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
            else -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()
        }

        /**
         * Depth-first, and a WebView's own children are not searched.
         */
        private fun webViews(v: View): List<WebView> =
            if (v is WebView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { webViews(g.getChildAt(it)) } }.orEmpty()
    }
}
