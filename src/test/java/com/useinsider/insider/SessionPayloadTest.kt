/*
 * Starts a loopback HTTP server that collects request bodies posted to /session and points Insider
 * at it through the insider.sessionUrl property. Before each test it also stores one session
 * payload in Insider's preferences. The job-service test and the worker test each run their sender
 * once. Each expects the server to have received exactly that payload and the stored entry to be
 * gone. JUnit builds a new test object for every test, so each test gets a fresh server and list,
 * stopped afterwards.
 */
package com.useinsider.insider

import android.app.job.JobParameters
import android.app.job.JobScheduler
import androidx.startup.InitializationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.useinsider.react.RNInsiderModule
import com.sun.net.httpserver.HttpServer
import host.ReactHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** Insider's React Native module, and its session-payload job and worker sending the stored session to the Insider server (one on loopback). */
@RunWith(RobolectricTestRunner::class)
class SessionPayloadTest {
    private val app = RuntimeEnvironment.getApplication()
    private val received = CopyOnWriteArrayList<String>()
    /**
     * Port 0 lets the system pick a free port, which is read back from server.address when the URL
     * is built.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/session") { exchange ->
            received += exchange.requestBody.readBytes().decodeToString()
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
    }
    private val prefs = StorageManager.getInstance().getPreferences(app, PreferenceFile.INSIDER.getName())
    private val payload = """{"session":"s1"}"""

    @Before
    fun storeTheSessionAndStartTheServer() {
        server.start()
        System.setProperty("insider.sessionUrl", "http://127.0.0.1:${server.address.port}/session")
        // commit writes synchronously, so the payload is stored before the job or worker reads it.
        prefs.edit().putString(PreferenceKey.STORED_LATEST_SESSION_DATA.getKey(), payload).commit()
    }

    @After
    fun stopTheServer() = server.stop(0)

    @Test
    fun insiderPackageGivesTheHostItsModule() {
        // modules maps module names to factories; calling the factory builds the module.
        assertTrue(ReactHost().modules.getValue("RNInsider")() is RNInsiderModule)
    }

    @Test
    fun jobRunsOnceSendingTheStoredSessionAndFinishes() {
        SessionPayloadJobService.scheduleSessionJob(app, 10)
        // single() fails unless scheduling left exactly one pending job.
        val job = app.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(SessionPayloadJobService::class.java.name, job.service.className)
        val service = Robolectric.buildService(SessionPayloadJobService::class.java).create().get()
        service.onStartJob(mock(JobParameters::class.java))
        // Polls up to 500 times at 10 ms, about 5 s in all, for the job to report itself finished.
        repeat(500) { if (!shadowOf(service).isJobFinished) Thread.sleep(10) }
        assertTrue(shadowOf(service).isJobFinished)
        assertEquals(listOf(payload), received)
        assertNull(prefs.getString(PreferenceKey.STORED_LATEST_SESSION_DATA.getKey(), null))
    }

    @Test
    fun workerIsScheduledAndRunsOnceSendingTheStoredSession() {
        Robolectric.setupContentProvider(InitializationProvider::class.java) // WorkManager starts as the manifest says
        SessionPayloadWorker.scheduleSessionWork(app)
        // The work is looked up by its unique name, and single() fails if scheduling left none or
        // several.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("__session_payload_worker").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)
        // The worker is built with mocked parameters and run directly on the test thread rather
        // than by WorkManager.
        val result = SessionPayloadWorker(app, mock(WorkerParameters::class.java)).doWork()
        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals(listOf(payload), received)
        assertNull(prefs.getString(PreferenceKey.STORED_LATEST_SESSION_DATA.getKey(), null))
    }
}
