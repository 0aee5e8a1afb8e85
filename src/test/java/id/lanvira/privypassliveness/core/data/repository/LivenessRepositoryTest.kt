/*
 * Runs LivenessRepository's network calls against a local LivenessBackend: opening a session, the
 * session key, device info, challenges, liveness submission, video upload and logs, then setup
 * loading and the backend's refusals. Each session is configured through the public builder, as
 * the host app does, and the repository then comes from LivenessClientFactory. LivenessConfig is
 * shared static state, so each call to session overwrites it, and later calls in a test go to the
 * most recent backend. Every backend opened is collected so @After stops them all.
 */
package id.lanvira.privypassliveness.core.data.repository

import id.lanvira.privypassliveness.domain.model.StepDuration
import android.provider.Settings
import backend.liveness.LivenessBackend
import id.lanvira.privypassliveness.LivenessClientFactory
import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.builder.LivenessEnv
import id.lanvira.privypassliveness.builder.PrivypassLiveness
import id.lanvira.privypassliveness.core.exceptions.LivenessException
import id.lanvira.privypassliveness.core.exceptions.RetryableException
import id.lanvira.privypassliveness.domain.model.LocalizedText
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LivenessRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backends = mutableListOf<LivenessBackend>()

    /** A session built as the app builds it, against a backend holding [backend]'s keys; [publicKey] is the one the app is given. */
    private fun session(backend: LivenessBackend, publicKey: String = backend.publicKeyForClient): LivenessRepository {
        // Order matters: the backend starts and publishes its address before the builder runs.
        // isAutoTime is set to true after build; the refusals test turns it off to get 412.
        backends += backend
        System.setProperty("liveness.backend", backend.start())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        PrivypassLiveness.Builder().setEnv(LivenessEnv.Dev).setApplicationID("app-1").setChannelCode("channel-1")
            .setClientId(backend.clientId).setClientSecret(backend.clientSecret).setSalt(backend.salt).setPublicKey(publicKey)
            .setMetadata(mapOf("nik" to "3171")).build(app)
        LivenessConfig.isAutoTime = true
        return LivenessClientFactory.createRepository(app)
    }

    /**
     * Int.MAX_VALUE defaults mean no test runs out of balance or reaches the rate limit unless it
     * asks to.
     */
    private fun backend(balance: Int = Int.MAX_VALUE, rateLimit: Int = Int.MAX_VALUE) =
        LivenessBackend("client-1", "secret-1", "salt-1", balance = balance, rateLimit = rateLimit)

    @After
    fun stop() = backends.forEach { runCatching { it.stop() } }

    @Test
    fun sessionRunsEachOperationAgainstTheBackend() = runBlocking<Unit> {
        val backend = backend()
        val repository = session(backend)
        // The returned code is kept as LivenessConfig.token for the calls that follow. The backend
        // must have opened exactly one session with that code and with the nik from the metadata.
        LivenessConfig.token = repository.fetchCallbackCode()
        val opened = backend.sessions.single()
        assertEquals(listOf(opened.code, "3171"), listOf(LivenessConfig.token, opened.nik))

        // Against a local backend the client's public IP comes back as the loopback address.
        repository.fetchSessionKey()
        assertEquals("127.0.0.1", LivenessConfig.clientPublicIpAddress)
        repository.submitDeviceInfo()
        assertEquals("android-1", backend.deviceInfo!!.get("device_id").asString)
        repository.validateResult()

        // The transaction carries the opened session's id and challenge names, and a colour flash
        // with three colours.
        val transaction = repository.fetchChallenges()
        assertEquals(opened.transactionId, transaction.id)
        assertEquals(opened.challenges, transaction.steps.map { it.name })
        assertEquals(3, transaction.colorFlash!!.colors.size)

        // Faces go as strings with one duration per step; the result's fcToken is passed on to
        // uploadVideo.
        val liveness = repository.submitLiveness("face-a", "face-b", arrayListOf(StepDuration(1.5, "FACING_FORWARD"), StepDuration(2.0, "SMILE")), transaction.id, "", null)
        assertEquals(listOf(true, "face verified", transaction.id), listOf(liveness.result, liveness.providerMessage, liveness.transactionId))
        // A 100-byte file, so the backend's media count for the session must read 100.
        val video = File.createTempFile("liveness", ".mp4").apply { writeBytes(ByteArray(100) { it.toByte() }) }
        assertEquals("media of 100 bytes received", repository.uploadVideo(video.path, transaction.id, liveness.fcToken))
        assertEquals(100, opened.media)
        repository.sendLog("END_LIVENESS", 1)
        assertEquals(listOf("END_LIVENESS"), opened.log)
        // Judged: the session is no longer valid.
        assertThrows(RetryableException::class.java) { runBlocking { repository.validateResult() } }
    }

    @Test
    fun aDeviceWithPersianDigitsStillSignsItsRequests() = runBlocking<Unit> {
        val repository = session(backend())
        // The locale changes after the session is built, so numbers formatted with the default
        // locale would come out in Persian digits. One session being opened shows the backend
        // still accepted the signature.
        Locale.setDefault(Locale("fa", "IR"))
        LivenessConfig.token = repository.fetchCallbackCode()
        assertEquals(1, backends.single().sessions.size)
    }

    @Test
    fun setupIsDecryptedAndMapped() = runBlocking<Unit> {
        val repository = session(backend())
        // loadSetup runs inside coroutineScope, which waits for anything launched there before the
        // setup is read.
        val setup = coroutineScope { loadSetup(livenessRepository = repository) }
        // The setup names Indonesian as the default language and carries each wording in both
        // languages.
        assertEquals(listOf("id", "#FFFFFF", LocalizedText("Verify your face", "Verifikasi wajah")),
            listOf(setup.uiSetup.defaultLang, setup.uiSetup.theme.brandBackground, setup.uiSetup.wordings.boardingHeading))
        assertEquals(listOf(3, "LIVENESS"), listOf(setup.basicSetup.maxAttempt, setup.livenessCode))
    }

    @Test
    fun backendRefusalsBecomeLivenessExceptions() = runBlocking<Unit> {
        // Each failure is reduced to its error code and whether it is restricted.
        fun LivenessException.seen() = errorCode to isRestricted
        // 402: no balance left for a session.
        val noBalance = session(backend(balance = 0))
        assertEquals(402 to false, runCatching { noBalance.fetchCallbackCode() }.exceptionOrNull().let { (it as LivenessException).seen() })
        // 403 with a page: the request signature was made with a key the backend does not hold.
        val wrongKey = session(backend(), publicKey = backend().publicKeyForClient)
        assertEquals(403 to true, (runCatching { wrongKey.fetchCallbackCode() }.exceptionOrNull() as LivenessException).seen())
        // 412: the device's time is not automatic.
        val manualTime = session(backend())
        LivenessConfig.token = manualTime.fetchCallbackCode()
        val transaction = manualTime.fetchChallenges()
        // The time check is turned off only after the session and challenges are fetched, so only
        // the submission is refused.
        LivenessConfig.isAutoTime = false
        assertEquals(412 to false, (runCatching { manualTime.submitLiveness("a", "b", arrayListOf(), transaction.id, "", null) }.exceptionOrNull() as LivenessException).seen())
        // 429: more requests than the backend allows.
        val limited = session(backend(rateLimit = 1))
        // With rateLimit 1 this first request is allowed and the next one is refused.
        limited.fetchCallbackCode()
        assertEquals(429 to false, (runCatching { limited.fetchChallenges() }.exceptionOrNull() as LivenessException).seen())
    }

    @Test
    fun badResponseSignatureAndNoNetworkFail() = runBlocking<Unit> {
        // Responses are signed with a newly made key that does not match the client's public key.
        // fetchCallbackCode still succeeds, while submitDeviceInfo is refused with 422.
        val forged = LivenessBackend("client-1", "secret-1", "salt-1", signingKey = LivenessBackend.newKeyPair().private)
        val repository = session(forged)
        LivenessConfig.token = repository.fetchCallbackCode()
        val refused = runCatching { repository.submitDeviceInfo() }.exceptionOrNull() as LivenessException
        assertEquals(422 to false, refused.errorCode to refused.isRestricted)

        // With the backend stopped, the connection fails and the raw IOException comes out rather
        // than a LivenessException.
        forged.stop()
        assertTrue(runCatching { repository.fetchCallbackCode() }.exceptionOrNull() is IOException)
    }
}
