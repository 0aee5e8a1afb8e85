/*
 * Runs the liveness flow that LivenessCheckModule starts, against a local LivenessBackend. The
 * module stores credentials and starts preparation; preparation loads the setup from the backend
 * and opens boarding; boarding's start opens the capture screen, whose result reaches the promise
 * as two images. Robolectric does not follow startActivity, so each screen is opened by hand from
 * the intent the previous step started. The backend's address travels in the liveness.backend
 * system property and a replacement app secret in liveness.appSecret. Those properties,
 * EnvironmentStore, CredentialStore, shared preferences and ShadowCameraProvider.inUse are all
 * global, so tests set each of them before use.
 */
package com.id.bussanautofinance.lanviraLivenessNew.service

import host.ShadowCameraProvider
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import backend.liveness.LivenessBackend
import id.lanvira.privypass_liveness.CameraController
import host.FrontCameraHand
import host.ReactHost
import id.lanvira.privypass_liveness.AppUtils
import id.lanvira.privypass_liveness.CredentialStore
import id.lanvira.privypass_liveness.EnvironmentStore
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.builder.PrivypassLivenessBuilder
import id.lanvira.privypass_liveness.core.view.ButtonCustomColor
import id.lanvira.privypass_liveness.core.model.LivenessDataArguments
import id.lanvira.privypass_liveness.feature.BoardingLivenessActivity
import id.lanvira.privypass_liveness.feature.CameraAutoCaptureActivity
import id.lanvira.privypass_liveness.feature.ImplementAssetActivity
import id.lanvira.privypass_liveness.feature.TncLivenessActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LivenessCheckModuleTest {
    private val host = ReactHost()
    /**
     * The backend starts as each test instance is built, and its address is stored in
     * liveness.backend. The three strings are the credentials it checks.
     */
    private val backend = LivenessBackend("client-1", "secret-1", "salt-1").apply { System.setProperty("liveness.backend", start()) }
    /**
     * The values switchIntoLanviraLiveness receives as JSON; tests drop or change single keys to
     * reach the error cases.
     */
    private val config = mapOf("USERNAME_STAGING_PRD" to "client-1", "PASSWORD_STAGING_PRD" to "secret-1",
        "MERCHANT_KEY_STAGING_PRD" to "merchant-1", "APPLICATION_ID_STAGING_PRD" to "app-1")

    init {
        // A created AppCompatActivity is handed to onHostResume, so the React context has a
        // current activity before any module call.
        host.context.onHostResume(Robolectric.buildActivity(AppCompatActivity::class.java).create().get())
    }

    @After
    fun stop() = backend.stop().also { System.clearProperty("liveness.appSecret") }

    /**
     * Returns the promise answers together with the intent the module started, or null when it
     * started none.
     */
    private fun start(values: Map<String, String> = config): Pair<List<Any?>, Intent?> {
        val answers = host.call("LivenessCheckModule", "switchIntoLanviraLiveness", com.google.gson.Gson().toJson(values), "PRD", "STAGING")
        return answers to shadowOf(host.app).nextStartedActivity
    }

    /** A screen as Android opens it, up to started (resuming it would start Branch's session, whose Huawei referrer classes are not served). */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).create().start().get()

    /** Preparation of a started session, until it has moved on or shown its error. */
    private fun prepare(intent: Intent): ImplementAssetActivity = open(ImplementAssetActivity::class.java, intent).also { screen ->
        repeat(300) { if (!screen.isFinishing && ShadowDialog.getLatestDialog() == null) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }
    }

    /** Preparation of a started session, then boarding's start pressed: the boarding screen, which has started the capture. */
    private fun board(intent: Intent): BoardingLivenessActivity {
        prepare(intent)
        // Boarding is opened from the intent preparation started; pressing start makes boarding
        // start the capture intent.
        return open(BoardingLivenessActivity::class.java, shadowOf(host.app).nextStartedActivity).also {
            it.findViewById<TextView>(R.id.btn_start).performClick()
        }
    }

    @Test
    fun switchIntoLanviraLivenessStartsPreparationAndAnswersTheTwoImages() {
        val (answers, started) = start()
        assertEquals(ImplementAssetActivity::class.java.name, started?.component?.className)
        assertEquals("client-1", (started?.getSerializableExtra("key_args_liveness_data") as LivenessDataArguments).username)
        // The application id and merchant key from the JSON are stored globally in
        // CredentialStore.
        assertEquals(listOf("app-1", "merchant-1"), listOf(CredentialStore.applicationId, CredentialStore.merchantKey))

        // resultCallback is static on BoardingLivenessActivity and is set by the module call. A
        // false result answers nothing; only the true one resolves.
        BoardingLivenessActivity.resultCallback!!("""{"result":false,"message":"no face"}""")
        BoardingLivenessActivity.resultCallback!!("""{"result":true,"firstImage":"image-1","secondImage":"image-2","accessToken":"fc"}""")
        // answers holds a single entry, the list of both images, so the failed result left no
        // answer.
        assertEquals(listOf(listOf("image-1", "image-2")), answers)
    }

    /**
     * Up to 500 rounds of 10 ms, running the main looper until done returns true.
     */
    private fun until(done: () -> Boolean) = repeat(500) { if (!done()) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }

    @Test
    fun captureWalksItsStepsThroughTheCameraAndAnswersTheTwoImages() {
        val (answers, started) = start()
        val boarding = board(started!!)
        val screen = Robolectric.buildActivity(CameraAutoCaptureActivity::class.java, shadowOf(boarding).nextStartedActivity)
        // holdDevice is called on the built activity before create runs.
        FrontCameraHand.holdDevice(screen.get())
        val capture = screen.create().start().get()
        ShadowLooper.idleMainLooper()
        val title = capture.findViewById<TextView>(id.lanvira.privypass_liveness.R.id.tv_title)
        assertEquals("Bersiap", title.text)
        // The capture use case is read from the private cameraController field through reflection.
        val camera = (CameraAutoCaptureActivity::class.java.getDeclaredField("cameraController").apply { isAccessible = true }.get(capture) as CameraController).capture
        val action = capture.findViewById<android.view.View>(id.lanvira.privypass_liveness.R.id.btn_action).findViewById<android.view.View>(id.lanvira.privypass_liveness.R.id.btn_container)
        action.performClick()
        // Pressing the action button moves the title from its first text to the instruction text.
        assertEquals("Ikuti instruksi", title.text)

        // The front camera: the recording starts with the device upright and the time left shows; the steps are made in
        // turn, each step's instruction shown.
        val hand = FrontCameraHand(capture, camera)
        // 300 ms into the recording, the progress bar stands at its full value of 100.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertEquals(100, capture.findViewById<ProgressBar>(R.id.progress_bar).progress)
        // The six poses are shown to the camera in this order; waiting for the last instruction
        // proves every earlier step was accepted.
        hand.show(listOf("straight", "right", "straight", "left", "straight", "smile"))
        until { capture.findViewById<TextView>(R.id.tv_info_capture).text == "Tersenyum" }
        assertEquals("Tersenyum", capture.findViewById<TextView>(R.id.tv_info_capture).text)
        // Ending the hand's recording lets the screen submit the faces and the video to the
        // backend.
        hand.finish()

        // The faces and the video are submitted; the verified screen's button answers the two images.
        until { title.text == "Terverifikasi" }
        assertEquals("Terverifikasi", title.text)
        // The verified screen's button finishes capture and answers the promise.
        action.performClick()
        assertTrue(capture.isFinishing)
        val images = answers.single() as List<*>
        // Exactly one answer must exist, and each of its images must be longer than 100
        // characters.
        assertTrue(images.all { (it as String).length > 100 })
    }

    @Test
    fun captureTellsAFailedRequestAsALostConnectionUntilTheNetworkIsBack() {
        // Indonesian is made the active language, so dialog titles are compared with
        // title_error_connection_id.
        AppUtils.savePref(host.app, "language_active", "indonesia")
        val boarding = board(start().second!!)
        // The backend can't be reached: the transaction's failure shows the connection error, until the network is back.
        EnvironmentStore.baseUrl = "http://127.0.0.1:1/"
        val capture = open(CameraAutoCaptureActivity::class.java, shadowOf(boarding).nextStartedActivity)
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val network = shadowOf(host.app.getSystemService(ConnectivityManager::class.java))
        // Robolectric's ConnectivityManager shadow keeps the registered callbacks; onAvailable on
        // each reports the network back, and the dialog is then dismissed.
        network.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Offline, a request the backend refuses (signed with another app secret) is told as a lost connection too.
        network.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        EnvironmentStore.baseUrl = System.getProperty("liveness.backend")
        System.setProperty("liveness.appSecret", "another")
        // Repeating the capture resends the request to the running backend, now signed with the
        // other secret.
        capture.findViewById<TextView>(R.id.tv_repeat_capture).performClick()
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(capture.getString(R.string.title_error_connection_id) to true, shadowOf(dialog).title to dialog.isShowing)
    }

    @Test
    fun captureTellsACameraItCannotHaveAsAConnectionError() {
        AppUtils.savePref(host.app, "language_active", "indonesia")
        val boarding = board(start().second!!)
        // inUse is a global switch on ShadowCameraProvider; finally resets it even when an
        // assertion fails.
        ShadowCameraProvider.inUse = true
        try {
            val capture = open(CameraAutoCaptureActivity::class.java, shadowOf(boarding).nextStartedActivity)
            until { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals(capture.getString(R.string.title_error_connection_id), shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title)
        } finally {
            ShadowCameraProvider.inUse = false
        }
    }

    @Test
    fun captureStopsOnAVirtualCameraAndClosesOnClose() {
        val (answers, started) = start()
        val boarding = board(started!!)
        val intent = shadowOf(boarding).nextStartedActivity
        // Installing a package named virtual.camera.app makes the capture screen open with the
        // virtual-camera dialog.
        shadowOf(host.app.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "virtual.camera.app" })
        val capture = open(CameraAutoCaptureActivity::class.java, intent)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("Kamera virtual terdeteksi", shadowOf(dialog).title.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(capture.isFinishing)
        // Closing on a virtual camera finishes capture without answering the promise.
        assertEquals(emptyList<Any?>(), answers)

        // A second capture screen opened from the same intent is finished by the builder's close.
        val again = open(CameraAutoCaptureActivity::class.java, intent)
        PrivypassLivenessBuilder.getInstance().close()
        assertTrue(again.isFinishing)
    }

    @Test
    fun missingOrEmptyCredentialsOpenNoScreen() {
        // Without the password the module call throws; the host's reflective invoke wraps a
        // NullPointerException in InvocationTargetException, and no screen starts.
        val thrown = runCatching { start(config - "PASSWORD_STAGING_PRD") }.exceptionOrNull()
        assertTrue(thrown is InvocationTargetException && thrown.cause is NullPointerException)
        assertNull(shadowOf(host.app).nextStartedActivity)
        // An empty merchant key returns without starting any screen or throwing.
        assertEquals(null, start(config + ("MERCHANT_KEY_STAGING_PRD" to "")).second)
    }

    @Test
    fun preparationLoadsTheSetupAndGoesOnToBoarding() {
        // The backend reports this workflow code, and preparation saves it into application_setup.
        backend.workflowCode = "1Z-5"
        val screen = prepare(start().second!!)
        val boarding = shadowOf(host.app).nextStartedActivity
        assertEquals(BoardingLivenessActivity::class.java.name, boarding.component?.className)
        assertEquals("client-1", (boarding.getSerializableExtra("key_args_liveness_data") as LivenessDataArguments).username)
        assertTrue(screen.isFinishing)
        // Preparation keeps the setup and the media setup config as JSON strings in the app's
        // preferences.
        assertTrue(AppUtils.getPref(screen, "application_setup")!!.contains("\"workflow_code\":\"1Z-5\""))
        assertTrue(AppUtils.getPref(screen, "application_media_setup_config")!!.contains("\"value\":true"))
    }

    @Test
    fun preparationErrorsShowTheirDialogAndAnswerNoImages() {
        // A wrong password makes the backend refuse preparation; its dialog shows one message,
        // while an unreachable backend shows a different one.
        val (answers, started) = start(config + ("PASSWORD_STAGING_PRD" to "wrong"))
        prepare(started!!)
        assertEquals("Layanan sedang tidak dapat dijangkau. Silakan coba lagi nanti.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(emptyList<Any?>(), answers)

        // The next start reads an address where nothing listens; ShadowDialog.reset drops the
        // earlier dialog so the latest one is the new error.
        System.setProperty("liveness.backend", "http://127.0.0.1:1/")
        ShadowDialog.reset()
        prepare(start().second!!)
        assertEquals("Periksa koneksi internet Anda lalu coba lagi.", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun boardingSwitchesLanguageOpensTermsAndStartsCapture() {
        val args = Intent().putExtra("key_args_liveness_data", LivenessDataArguments(username = "client-1"))
        val boarding = open(BoardingLivenessActivity::class.java, Intent(host.app, BoardingLivenessActivity::class.java).putExtras(args))
        // Tapping the language label switches the boarding texts to English.
        boarding.findViewById<TextView>(id.lanvira.privypass_liveness.R.id.tv_language).performClick()
        assertEquals("Terms and Conditions", boarding.findViewById<TextView>(id.lanvira.privypass_liveness.R.id.tv_tnc).text)

        boarding.findViewById<TextView>(id.lanvira.privypass_liveness.R.id.tv_tnc).performClick()
        assertEquals(TncLivenessActivity::class.java.name, shadowOf(boarding).nextStartedActivity.component?.className)
        boarding.findViewById<TextView>(id.lanvira.privypass_liveness.R.id.btn_start).performClick()
        val capture = shadowOf(boarding).nextStartedActivity
        assertEquals("id.lanvira.privypass_liveness.feature.CameraAutoCaptureActivity", capture.component?.className)
        // resolveActivity succeeds only if the capture activity is declared in the merged
        // manifest.
        assertNotNull(host.app.packageManager.resolveActivity(capture, 0))
        assertEquals("client-1", (capture.getSerializableExtra("key_args_liveness_data") as LivenessDataArguments).username)
    }

    @Test
    fun termsLoadThePageOfTheActiveLanguage() {
        // Each language is saved before terms open. The heading and the loaded HTML follow it, and
        // only the English page holds the Terms of Use heading.
        for ((language, heading) in listOf("indonesia" to "Syarat dan Ketentuan", "english" to "Terms and Conditions")) {
            AppUtils.savePref(host.app, "language_active", language)
            val terms = open(TncLivenessActivity::class.java, Intent(host.app, TncLivenessActivity::class.java))
            assertEquals(heading, terms.findViewById<TextView>(id.lanvira.privypass_liveness.R.id.tnc_text).text)
            val page = shadowOf(terms.findViewById<android.webkit.WebView>(id.lanvira.privypass_liveness.R.id.web_view)).lastLoadDataWithBaseURL.data
            assertEquals(language == "english", page.contains("<body><h3>Terms of Use</h3>"))
        }
    }

    @Test
    fun aButtonMadeInCodeShowsItsTextAndTakesClicks() {
        var clicked = false
        // onClick is a property that takes a lambda; the click is made on the inner btn_container
        // view.
        val button = ButtonCustomColor(host.app).apply { setText("Lanjut"); onClick = { clicked = true } }
        button.findViewById<android.view.View>(R.id.btn_container).performClick()
        assertEquals("Lanjut" to true, button.findViewById<TextView>(R.id.tv_button).text.toString() to clicked)
    }

    @Test
    fun closeEndsTheOpenScreens() {
        val boarding = open(BoardingLivenessActivity::class.java, Intent(host.app, BoardingLivenessActivity::class.java))
        val terms = open(TncLivenessActivity::class.java, Intent(host.app, TncLivenessActivity::class.java))
        // close on the builder's singleton finishes every liveness screen still open, here
        // boarding and terms.
        PrivypassLivenessBuilder.getInstance().close()
        assertTrue(boarding.isFinishing && terms.isFinishing)
    }
}
