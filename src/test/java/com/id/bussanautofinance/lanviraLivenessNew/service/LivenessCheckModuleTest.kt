package com.id.bussanautofinance.lanviraLivenessNew.service

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import backend.liveness.LivenessBackend
import host.ReactHost
import id.lanvira.privypass_liveness.AppUtils
import id.lanvira.privypass_liveness.CredentialStore
import id.lanvira.privypass_liveness.builder.PrivypassLivenessBuilder
import id.lanvira.privypass_liveness.core.model.LivenessDataArguments
import id.lanvira.privypass_liveness.feature.BoardingLivenessActivity
import id.lanvira.privypass_liveness.feature.ImplementAssetActivity
import id.lanvira.privypass_liveness.feature.TncLivenessActivity
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.lang.reflect.InvocationTargetException

@RunWith(RobolectricTestRunner::class)
class LivenessCheckModuleTest {
    private val host = ReactHost()
    private val backend = LivenessBackend("client-1", "secret-1", "salt-1").apply { System.setProperty("liveness.backend", start()) }
    private val config = mapOf("USERNAME_STAGING_PRD" to "client-1", "PASSWORD_STAGING_PRD" to "secret-1",
        "MERCHANT_KEY_STAGING_PRD" to "merchant-1", "APPLICATION_ID_STAGING_PRD" to "app-1")

    init {
        host.context.onHostResume(Robolectric.buildActivity(AppCompatActivity::class.java).create().get())
    }

    @After
    fun stop() = backend.stop()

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

    @Test
    fun switchIntoLanviraLivenessStartsPreparationAndAnswersTheTwoImages() {
        val (answers, started) = start()
        assertEquals(ImplementAssetActivity::class.java.name, started?.component?.className)
        assertEquals("client-1", (started?.getSerializableExtra("key_args_liveness_data") as LivenessDataArguments).username)
        assertEquals(listOf("app-1", "merchant-1"), listOf(CredentialStore.applicationId, CredentialStore.merchantKey))

        BoardingLivenessActivity.ipCallback!!("""{"result":false,"message":"no face"}""")
        BoardingLivenessActivity.ipCallback!!("""{"result":true,"firstImage":"image-1","secondImage":"image-2","accessToken":"fc"}""")
        assertEquals(listOf(listOf("image-1", "image-2")), answers)
    }

    @Test
    fun missingOrEmptyCredentialsOpenNoScreen() {
        val thrown = runCatching { start(config - "PASSWORD_STAGING_PRD") }.exceptionOrNull()
        assertTrue(thrown is InvocationTargetException && thrown.cause is NullPointerException)
        assertNull(shadowOf(host.app).nextStartedActivity)
        assertEquals(null, start(config + ("MERCHANT_KEY_STAGING_PRD" to "")).second)
    }

    @Test
    fun preparationLoadsTheSetupAndGoesOnToBoarding() {
        backend.workflowCode = "1Z-5"
        val screen = prepare(start().second!!)
        val boarding = shadowOf(host.app).nextStartedActivity
        assertEquals(BoardingLivenessActivity::class.java.name, boarding.component?.className)
        assertEquals("client-1", (boarding.getSerializableExtra("key_args_liveness_data") as LivenessDataArguments).username)
        assertTrue(screen.isFinishing)
        assertTrue(AppUtils.getPref(screen, "application_setup")!!.contains("\"workflow_code\":\"1Z-5\""))
        assertTrue(AppUtils.getPref(screen, "application_media_setup_config")!!.contains("\"value\":true"))
    }

    @Test
    fun preparationErrorsShowTheirDialogAndAnswerNoImages() {
        val (answers, started) = start(config + ("PASSWORD_STAGING_PRD" to "wrong"))
        prepare(started!!)
        assertEquals("Layanan sedang tidak dapat dijangkau. Silakan coba lagi nanti.",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(emptyList<Any?>(), answers)

        System.setProperty("liveness.backend", "http://127.0.0.1:1/")
        ShadowDialog.reset()
        prepare(start().second!!)
        assertEquals("Periksa koneksi internet Anda lalu coba lagi.", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun boardingSwitchesLanguageOpensTermsAndStartsCapture() {
        val args = Intent().putExtra("key_args_liveness_data", LivenessDataArguments(username = "client-1"))
        val boarding = open(BoardingLivenessActivity::class.java, Intent(host.app, BoardingLivenessActivity::class.java).putExtras(args))
        boarding.findViewById<TextView>(id.lanvira.privypass_liveness.R.id.tv_language).performClick()
        assertEquals("Terms and Conditions", boarding.findViewById<TextView>(id.lanvira.privypass_liveness.R.id.tv_tnc).text)

        boarding.findViewById<TextView>(id.lanvira.privypass_liveness.R.id.tv_tnc).performClick()
        assertEquals(TncLivenessActivity::class.java.name, shadowOf(boarding).nextStartedActivity.component?.className)
        boarding.findViewById<TextView>(id.lanvira.privypass_liveness.R.id.btn_start).performClick()
        val capture = shadowOf(boarding).nextStartedActivity
        assertEquals("id.lanvira.privypass_liveness.feature.CameraAutoCaptureActivity", capture.component?.className)
        assertNotNull(host.app.packageManager.resolveActivity(capture, 0))
        assertEquals("client-1", (capture.getSerializableExtra("key_args_liveness_data") as LivenessDataArguments).username)
    }

    @Test
    fun termsLoadThePageOfTheActiveLanguage() {
        for ((language, heading) in listOf("indonesia" to "Syarat dan Ketentuan", "english" to "Terms and Conditions")) {
            AppUtils.savePref(host.app, "language_active", language)
            val terms = open(TncLivenessActivity::class.java, Intent(host.app, TncLivenessActivity::class.java))
            assertEquals(heading, terms.findViewById<TextView>(id.lanvira.privypass_liveness.R.id.tnc_text).text)
            val page = shadowOf(terms.findViewById<android.webkit.WebView>(id.lanvira.privypass_liveness.R.id.web_view)).lastLoadDataWithBaseURL.data
            assertEquals(language == "english", page.contains("<body><h3>Terms of Use</h3>"))
        }
    }

    @Test
    fun closeEndsTheOpenScreens() {
        val boarding = open(BoardingLivenessActivity::class.java, Intent(host.app, BoardingLivenessActivity::class.java))
        val terms = open(TncLivenessActivity::class.java, Intent(host.app, TncLivenessActivity::class.java))
        PrivypassLivenessBuilder.getInstance().close()
        assertTrue(boarding.isFinishing && terms.isFinishing)
    }
}
