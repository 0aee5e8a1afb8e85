/*
 * Opens the SDK's screens through the public builder and LivenessMainActivity, then walks them
 * against a local LivenessBackend. It covers boarding with its language sheet and terms page, the
 * NFC step, a capture through to the queued upload, the result screen, and the endings for no
 * balance, an emulator, a blocked request and no network. Backend answers arrive on other threads,
 * so reach polls the navigation destination while idling the main looper. Each listener callback
 * is collected in heard, showing what the host app is told and in which order. Two tests exercise
 * pieces directly: reading a card image and the counter's locking.
 */
package id.lanvira.privypassliveness.ui

import host.FrontCameraHand
import android.nfc.Tag
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.findNavController
import backend.liveness.LivenessBackend
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.builder.LivenessEnv
import id.lanvira.privypassliveness.builder.LivenessError
import id.lanvira.privypassliveness.builder.LivenessResult
import id.lanvira.privypassliveness.builder.PrivypassLiveness
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.getLocalizedString
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import id.lanvira.privypassliveness.core.worker.UploadVideoWorker
import androidx.startup.InitializationProvider
import org.junit.Assert.assertFalse
import id.lanvira.privypassliveness.domain.model.LivenessGesture
import id.lanvira.privypassliveness.core.camera.CaptureScreen
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowIsoDep
import org.robolectric.shadow.api.Shadow
import java.util.LinkedList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield

/** The liveness screens, opened as the builder opens them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LivenessFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Listener callbacks in order: the result object itself, the error, or "closed".
     */
    private val heard = mutableListOf<Any>()
    private var backend: LivenessBackend? = null

    /** Starts the SDK with the builder; [configure] adjusts the backend before it starts. */
    private fun open(configure: LivenessBackend.() -> Unit = {}, stopped: Boolean = false, key: String? = null): LivenessMainActivity {
        // configure runs before start, so flags such as useNfc or balance apply from the first
        // request. With stopped, the address is published but nothing answers, which gives a
        // network failure. key replaces the public key given to the builder. AUTO_TIME is set to 1
        // so the device time counts as automatic.
        val server = LivenessBackend("client-1", "secret-1", "salt-1").apply(configure).also { backend = it }
        System.setProperty("liveness.backend", server.start())
        if (stopped) server.stop()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        Settings.Global.putInt(app.contentResolver, Settings.Global.AUTO_TIME, 1)
        PrivypassLiveness.Builder()
            .setListener(object : PrivypassLiveness.Listener {
                override fun livenessSuccess(livenessResult: LivenessResult) { heard += livenessResult }
                override fun livenessFailed(livenessError: LivenessError) { heard += livenessError }
                override fun livenessOnClose() { heard += "closed" }
            })
            .setEnv(LivenessEnv.Prod).setApplicationID("app-1").setChannelCode("channel-1")
            .setClientId("client-1").setClientSecret("secret-1").setSalt("salt-1").setPublicKey(key ?: server.publicKeyForClient)
            .setMetadata(mapOf("nik" to "3171"))
            .build(app).startCamera()
        // buildActivity gets the exact intent that startCamera sent, so the activity sees its
        // extras and flags; setup drives it to resumed.
        return Robolectric.buildActivity(LivenessMainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** Runs the main looper until the flow reaches [destination] (the backend answers on other threads). */
    private fun LivenessMainActivity.reach(destination: Int) {
        // Up to 200 rounds of idling and a 25 ms sleep, about five seconds, before the final
        // assertion reports the destination actually reached.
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
    fun preparationLeadsToBoardingWithItsLanguageSheetTermsPageAndBack() {
        val activity = open()
        activity.reach(R.id.livenessBoardingFragment)
        // The setup's default language is Indonesian, with its own boarding heading.
        assertEquals("Verifikasi wajah", activity.text(R.id.liveness_heading))
        // The chooser opens a dialog, and the English option is clicked in the latest dialog
        // shown.
        activity.findViewById<View>(R.id.liveness_language_chooser).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.liveness_language_en).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Verify your face", activity.text(R.id.liveness_heading))

        val footnote = activity.findViewById<TextView>(R.id.liveness_foot_note)
        assertEquals("By continuing, you agree to the Privacy Policy and the Terms of Use.", footnote.text.toString())
        (footnote.text as Spanned).getSpans(0, footnote.length(), ClickableSpan::class.java).first().onClick(footnote)
        activity.reach(R.id.livenessWebViewFragment)
        // The page is loaded as data with a base URL, so its HTML is read back from the web view's
        // shadow.
        val page = shadowOf(activity.findViewById<WebView>(R.id.liveness_web_view)).lastLoadDataWithBaseURL.data
        assertTrue(page.contains("<h3>Privacy Policy</h3>"))

        // Back from the terms page returns to boarding.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.reach(R.id.livenessBoardingFragment)
    }

    @Test
    fun nfcStepScansAndReportsACardItCannotRead() {
        // With useNfc on, the flow stops at the NFC step.
        val activity = open({ useNfc = true })
        activity.reach(R.id.livenessNFCFragment)
        assertEquals(Language.ID.getLocalizedString(activity, R.string.liveness_title_scan_nfc), activity.text(R.id.liveness_heading))
        // The fragment on screen is the nav host's primary navigation fragment.
        val nfc = activity.supportFragmentManager.findFragmentById(R.id.liveness_nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment as LivenessNFCFragment
        // A tag that offers no IsoDep (Tag.createMockTag is hidden from the SDK's stubs).
        val mock = Tag::class.java.methods.first { it.name == "createMockTag" }
        // The empty tech list means the tag offers no technologies. The arguments are cut to the
        // method's parameter count, so the reflective call fits whether it takes three or four.
        val args = listOf(ByteArray(7) { it.toByte() }, intArrayOf(), arrayOf<Bundle>(), 0L).take(mock.parameterCount)
        val tag = mock.invoke(null, *args.toTypedArray()) as Tag
        nfc.onTagDiscovered(tag)
        shadowOf(Looper.getMainLooper()).idle()
        // The heading switches to the failure text, and NFC_NOT_RECOGNIZED reaches the listener
        // exactly once.
        assertEquals(Language.ID.getLocalizedString(activity, R.string.liveness_title_scan_nfc_failed), activity.text(R.id.liveness_heading))
        assertEquals(listOf<Any>(LivenessError.NFC_NOT_RECOGNIZED), heard)
        // The button puts the heading back to the scan text for another try.
        activity.findViewById<View>(R.id.liveness_button).performClick()
        assertEquals(Language.ID.getLocalizedString(activity, R.string.liveness_title_scan_nfc), activity.text(R.id.liveness_heading))
    }

    @Test
    fun captureRunsTheStepsSubmitsAndQueuesTheUpload() {
        // WorkManager.getInstance at the end of the capture test needs WorkManager to have been
        // initialised first.
        Robolectric.setupContentProvider(InitializationProvider::class.java) // WorkManager starts as the manifest says
        val activity = open()
        activity.reach(R.id.livenessBoardingFragment)
        // Camera permission is granted before the action button is pressed, so boarding moves on
        // to the capture screen.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        FrontCameraHand.holdDevice(activity)
        activity.findViewById<View>(R.id.liveness_button_action).performClick()
        activity.reach(R.id.livenessCameraAutoCaptureFragment)
        val capture = activity.supportFragmentManager.findFragmentById(R.id.liveness_nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment as LivenessCameraAutoCaptureFragment
        val controller = capture.cameraController!!
        // The steps are filled in later; this waits up to about five seconds for them.
        repeat(200) { if (controller.states.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) } }
        // Looking straight first, then one of the session's steps; the recording runs from the camera's start.
        assertEquals(LivenessGesture.FACING_FORWARD, controller.states[0])
        assertTrue(controller.videoRecorder.activeRecording != null)

        // The front camera: the device upright, a face held for the first step, then the second step made.
        val hand = FrontCameraHand(activity, controller)
        val camera = hand.feed
        camera.frame(CaptureScreen.grey, listOf(CaptureScreen.face()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Language.ID.getLocalizedString(activity, R.string.liveness_text_face_forward), activity.text(R.id.liveness_instruction_text))
        // Real time passes, because the controller measures how long the recording has run before
        // it counts the next step.
        Thread.sleep(2100)
        // The second step, made until it is seen (looking straight again is a face held as long as the first).
        val made = listOf(CaptureScreen.face()) + CaptureScreen.gestures[controller.states[1]].orEmpty()
        // At most eight rounds: the frames are replayed only while analysis still runs, with 400
        // ms between rounds, so no more than 3.2 seconds of waiting.
        repeat(8) {
            if (controller.analyzer.analyzing) made.forEach { camera.frame(CaptureScreen.grey, listOf(it)); shadowOf(Looper.getMainLooper()).idle() }
            if (controller.analyzer.analyzing) Thread.sleep(400)
        }
        assertFalse(controller.analyzer.analyzing)

        // The recording ends; the faces are judged, the result screen shows, and the video's upload is queued.
        hand.finish()
        activity.reach(R.id.livenessResultFragment)
        assertEquals(true, activity.viewModel.livenessResult?.result)
        val work = WorkManager.getInstance(app)
        // The upload is queued off the main thread; this polls up to 100 × 50 ms, five seconds,
        // for work in any state.
        repeat(100) { if (work.getWorkInfos(WorkQuery.fromStates(*WorkInfo.State.values())).get().isEmpty()) Thread.sleep(50) }
        val queued = work.getWorkInfos(WorkQuery.fromStates(*WorkInfo.State.values())).get()
        // The queued work is found by a tag holding the worker's class name.
        assertTrue(queued.single().tags.contains(UploadVideoWorker::class.java.name))
    }

    @Test
    fun cardImageIsTakenFromTheJpegStartMarker() {
        val card = ShadowIsoDep.newInstance()
        val jpeg = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE0.toByte(), 1, 2)
        val header = byteArrayOf(0x5F, 0x2E, 0xFF.toByte(), 0x10)
        // The card answers from a queue: the first transceive returns the header, the image bytes
        // and a two-byte ending, and the second returns only the ending.
        Shadow.extract<ShadowIsoDep>(card).setTransceiveResponseQueue(LinkedList(listOf(header + jpeg + byteArrayOf(0x90.toByte(), 0), byteArrayOf(0x90.toByte(), 0))))
        // readCardImage must return only the bytes from the start marker up to, not including, the
        // final two bytes.
        assertEquals(jpeg.toList(), LivenessNFCFragment.readCardImage(card).toList())
    }

    @Test
    fun counterCallsFromOneScopeWaitForEachOther() = runBlocking<Unit> {
        val counter = SyncCounter()
        // A reset from this scope holds the counter's lock when an increment from the same scope comes.
        counter.mutex.lock(this)
        // The increment is launched from the runBlocking scope, the same scope that holds the
        // lock, and it must wait for the lock; yield lets it start and block before the unlock.
        val increment = launch { CounterIncrement(counter)(this@runBlocking) }
        yield()
        counter.mutex.unlock(this)
        increment.join()
        // Exactly one increment happens once the lock is released.
        assertEquals(1, counter.count)
    }

    @Test
    fun resultShowsTheOutcomeDeliversItOnceAndCloses() {
        val activity = open()
        activity.reach(R.id.livenessBoardingFragment)
        val result = LivenessResult(true, "fc-1", "", "", "", "", "tx-1", "")
        // Set directly, as the capture screen sets it before navigating to the result.
        activity.viewModel.livenessResult = result
        // What the capture screen does once the result is in.
        activity.findNavController(R.id.liveness_nav_host_fragment).navigate(R.id.livenessResultFragment)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Language.ID.getLocalizedString(activity, R.string.liveness_text_toast_success), activity.text(R.id.liveness_toast_text))
        activity.findViewById<View>(R.id.liveness_primary_button).performClick()
        // A minute of looper time lets any delayed delivery or close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        // The success reaches the listener exactly once, and the activity finishes.
        assertEquals(listOf<Any>(result), heard)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun setupErrorCodeShowsItsErrorAndReportsIt() {
        // With balance 0 the first request fails with 402, and the error screen shows that code's
        // title and number.
        val activity = open({ balance = 0 })
        activity.reach(R.id.livenessErrorFragment)
        assertEquals(activity.getString(R.string.liveness_error_title_402), activity.text(R.id.liveness_title))
        assertEquals(activity.getString(R.string.liveness_error_code, "402"), activity.text(R.id.liveness_code))
        activity.findViewById<TextView>(R.id.liveness_button_action).performClick()
        // The action button reports 402 to the listener as OUT_OF_BALANCE.
        assertEquals(listOf<Any>(LivenessError.OUT_OF_BALANCE), heard)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emulatorEndsOnTheDeviceErrorWhichReportsIt() {
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:14/UE1A/1:user/release-keys")
        val activity = open()
        activity.reach(R.id.livenessErrorFragment)
        // The device error uses the insufficient-memory title, and its button reports
        // OUT_OF_STORAGE.
        assertEquals(Language.ID.getLocalizedString(activity, R.string.liveness_error_title_insufficient_memory), activity.text(R.id.liveness_title))
        activity.findViewById<TextView>(R.id.liveness_button_action).performClick()
        assertEquals(listOf<Any>(LivenessError.OUT_OF_STORAGE), heard)
    }

    @Test
    fun blockedRequestOffersARetryToastInsteadOfTheErrorScreen() {
        // Signed with a key the backend does not hold: its firewall answers 403 with a page (retryable).
        val activity = open(key = LivenessBackend("client-1", "secret-1", "salt-1").publicKeyForClient)
        var waited = 0
        // The retry toast is a dialog, so this waits up to 200 rounds for one to be showing.
        while (ShadowDialog.getLatestDialog()?.isShowing != true && waited++ < 200) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        val toast = ShadowDialog.getLatestDialog()
        // The retry label is compared with the English string.
        assertEquals(Language.EN.getLocalizedString(activity, R.string.liveness_button_retry), toast.findViewById<TextView>(R.id.liveness_button).text.toString())
        // The flow stays on the asset destination instead of moving to the error screen.
        assertEquals(R.id.livenessImplementAssetFragment, activity.findNavController(R.id.liveness_nav_host_fragment).currentDestination?.id)
    }

    @Test
    fun noNetworkShowsTheConnectionErrorAndCloses() {
        // The backend's address is published, but the backend is already stopped.
        val activity = open(stopped = true)
        activity.reach(R.id.livenessErrorFragment)
        assertEquals(activity.getString(R.string.liveness_error_title_network_error), activity.text(R.id.liveness_title))
        activity.findViewById<TextView>(R.id.liveness_button_action).performClick()
        // The action button reports NETWORK_ERROR, and the activity finishes.
        assertEquals(listOf<Any>(LivenessError.NETWORK_ERROR), heard)
        assertTrue(activity.isFinishing)
    }
}
