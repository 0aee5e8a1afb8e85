/*
 * Exercises the ModTokenInstance singleton end to end against a TokenServer on the local machine,
 * through its callback API. Every call gets an Answer that blocks until a callback fires, so
 * asynchronous results read as plain values. Before each test the secure storage is released, the
 * server is made reachable, the init and GA addresses are set and the SDK is initialised.
 * Responses and signatures are then judged by posting them to the server's verify endpoint. The
 * server is created once in the companion and shared by all tests.
 */
package com.oblebex.blu.token.instance

import android.provider.Settings
import android.util.Base64
import device.token.SecureStorageService
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tokenserver.TokenServer

@RunWith(RobolectricTestRunner::class)
class ModTokenInstanceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val token = ModTokenInstance.getInstance()

    /**
     * Records whichever callback comes. The latch counts down once, so a later callback can still
     * overwrite a field but doesn't change when await returns.
     */
    private class Answer : TokenCallback {
        private val done = CountDownLatch(1)
        var value: Any? = null
        var error: String? = null

        override fun onToken(token: Any?) { value = token; done.countDown() }
        override fun onTokenError(errorCode: String, message: String) { error = errorCode; done.countDown() }
        // If no callback fires within 30 s, await returns anyway with value and error both null,
        // so the assertion fails instead of hanging.
        fun await() = apply { done.await(30, TimeUnit.SECONDS) }
    }

    private fun answer(call: (TokenCallback) -> Unit) = Answer().also(call).await()

    /**
     * The default salt is the one setUp uses; passing another salt is how a test changes the
     * fingerprint.
     */
    private fun init(salt: String = "salt-0123456789") = answer { token.initSoftTokenSDK(context, server.baseUrl, salt, "Baf-App", HASH_KEY, it) }

    private fun provisionV1() = answer { token.startProvisioning(context, "ch1", "081234567890", "oauth-1", "pk-1", "device-1", it) }

    /**
     * Sends the fields plus channelId ch1 as JSON and reports only whether the HTTP status was
     * successful; the body is ignored.
     */
    private fun verify(fields: Map<String, String>): Boolean {
        val body = JSONObject(fields + ("channelId" to "ch1")).toString().toRequestBody("application/json".toMediaType())
        return OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "verify").post(body).build()).execute().use { it.isSuccessful }
    }

    @Before
    fun setUp() {
        // the device's Android ID, which the fingerprint falls back to when the keystore has no key
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "6f1c2a9d4b7e8035")
        // Drops the opened storage so that init has to open it again. The stored data outlives
        // this, as the first test shows.
        SecureStorageService.getInstance().releaseStorage()
        // A test may switch the server off, and this switches it back for the next test.
        server.reachable = true
        token.setInitAddress(INIT_ADDRESS)
        token.setGaConfig(GA_ADDRESS, GA_KEY)
        assertEquals(true, init().value)
    }

    @Test
    fun provisioningV1IsCheckedAndSurvivesReadingTheStorageBack() {
        assertEquals(true, provisionV1().value)
        assertEquals(true, answer { token.isProvisioned(it) }.value)
        // Releasing and initialising again makes isProvisioned read the token back from storage
        // rather than from memory.
        SecureStorageService.getInstance().releaseStorage()
        assertEquals(true, init().value)
        assertEquals(true, answer { token.isProvisioned(it) }.value)
    }

    @Test
    fun provisioningV2WithAccessTokenAndGaSignature() {
        assertEquals(true, answer { token.startProvisioningV2(context, "ch2", "partner-token", it) }.value)
        assertEquals(true, answer { token.isProvisioned(it) }.value)
    }

    @Test
    fun twoResponsesDifferAndTheServerTakesEachOnce() {
        provisionV1()
        val first = answer { token.generateResponse(context, it) }.value as String
        val second = answer { token.generateResponse(context, it) }.value as String
        assertNotEquals(first, second)
        // Each response is accepted once: replaying the first response after both were used must
        // fail.
        assertEquals(listOf(true, true, false), listOf(first, second, first).map { verify(mapOf("response" to it)) })
    }

    @Test
    fun signedPayloadIsAcceptedByTheServerForThatPayloadOnly() {
        provisionV1()
        val payload = "{\"amount\":\"150000\",\"to\":\"1234567890\"}"
        val signature = answer { token.signPayload(context, payload, it) }.value as String
        // Appending one character to the payload makes the same signature fail.
        assertEquals(false, verify(mapOf("payload" to payload + "0", "signature" to signature)))
        assertEquals(true, verify(mapOf("payload" to payload, "signature" to signature)))
    }

    @Test
    fun clearDeleteAndReInitForgetTheToken() {
        provisionV1()
        // Clear, deleteAndReInit and delete each leave the SDK answering error 301 afterwards.
        assertEquals(true, answer { token.clearStorage(context, it) }.value)
        assertEquals("301", answer { token.isProvisioned(it) }.error)
        provisionV1()
        assertEquals(true, answer { token.deleteAndReInitStorage(context, it) }.value)
        assertEquals("301", answer { token.generateResponse(context, it) }.error)
        assertEquals(true, answer { token.deleteStorage(context, it) }.value)
        assertEquals("301", answer { token.isProvisioned(it) }.error)
    }

    @Test
    fun serverRefusesWrongSigningKeysAndNoNetworkFails() {
        token.setGaConfig(GA_ADDRESS, "other-key")
        assertEquals("91", answer { token.startProvisioningV2(context, "ch2", "partner-token", it) }.error)
        token.setGaConfig(GA_ADDRESS, GA_KEY)
        // A hash key unlike the server's still initialises locally, but provisioning then fails
        // with 91. That is the same code the test expects when the server is unreachable.
        assertEquals(true, answer { token.initSoftTokenSDK(context, server.baseUrl, "salt-0123456789", "Baf-App", "other", it) }.value)
        assertEquals("91", provisionV1().error)
        assertEquals(true, init().value)
        server.reachable = false
        assertEquals("91", provisionV1().error)
    }

    @Test
    fun anotherSaltGivesAnotherFingerprintThatNeitherSignsNorOpensTheStorage() {
        provisionV1()
        // With the storage still open, init with a new salt succeeds, but responding and signing
        // fail with 302 and 303. Once the storage is released, init itself fails with 300.
        assertEquals(true, init("salt-9876543210").value)
        assertEquals("302", answer { token.generateResponse(context, it) }.error)
        assertEquals("303", answer { token.signPayload(context, "payload", it) }.error)
        SecureStorageService.getInstance().releaseStorage()
        assertEquals("300", init("salt-9876543210").error)
    }

    @Test
    fun anUnreadableTimeShiftIsReportedToTheCaller() {
        provisionV1()
        // Overwrites the stored time shift directly with text that doesn't parse as a number.
        SecureStorageService.getInstance().putString("bafapptimeshiftstorage", "not-a-number")
        assertEquals("time-shift-error", answer { token.generateResponse(context, it) }.error)
        assertEquals("time-shift-error", answer { token.signPayload(context, "payload", it) }.error)
    }

    @Test
    fun responseWithoutStorageReports301() {
        // setUp had initialised the SDK, but after the release generateResponse finds no storage.
        SecureStorageService.getInstance().releaseStorage()
        assertEquals("301", answer { token.generateResponse(context, it) }.error)
    }

    companion object {
        const val HASH_KEY = "hash-key"
        const val GA_KEY = "ga-key"
        /**
         * The addresses are given Base64-encoded, and the server is built from the same encoded
         * values, so both sides agree.
         */
        val INIT_ADDRESS: String = Base64.encodeToString("tzfq".toByteArray(), Base64.NO_WRAP)
        val GA_ADDRESS: String = Base64.encodeToString("qwert".toByteArray(), Base64.NO_WRAP)
        /**
         * Lazy, so the server starts on its first use in setUp and then serves every test in the
         * class.
         */
        val server by lazy { TokenServer(HASH_KEY, INIT_ADDRESS, GA_ADDRESS, GA_KEY).start() }
    }
}
