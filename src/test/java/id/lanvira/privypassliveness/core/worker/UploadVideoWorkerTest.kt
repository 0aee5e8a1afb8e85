/*
 * Runs UploadVideoWorker directly, as WorkManager would, on an upload request that
 * UploadRequestFactory builds after a real judged session against a local backend. Before the
 * worker runs, the test blanks the config the builder set, so a successful upload shows the worker
 * manages without it. The tests cover a successful upload deleting the video, and the attempt
 * after which a failing upload gives up and deletes the video too.
 */
package id.lanvira.privypassliveness.core.worker

import id.lanvira.privypassliveness.domain.model.StepDuration
import android.app.Application
import android.provider.Settings
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import backend.liveness.LivenessBackend
import id.lanvira.privypassliveness.LivenessClientFactory
import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.builder.LivenessEnv
import id.lanvira.privypassliveness.builder.PrivypassLiveness
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UploadVideoWorkerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = LivenessBackend("client-1", "secret-1", "salt-1")
    /**
     * 300 bytes in the app's files directory; on success the backend's media count must read 300.
     */
    private val video = File(app.filesDir, "liveness.mp4").apply { writeBytes(ByteArray(300) { it.toByte() }) }

    /** A judged session and its upload request as the camera screen queues it, run as WorkManager runs it in a new process (the app's settings gone) on its [attempt]th retry. */
    private fun queuedUpload(attempt: Int = 0, beforeItRuns: () -> Unit = {}): ListenableWorker.Result {
        // Every call runs the whole session again: the backend is started, the builder configured,
        // and a new session opened and judged.
        System.setProperty("liveness.backend", backend.start())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        PrivypassLiveness.Builder().setEnv(LivenessEnv.Dev).setApplicationID("app-1").setChannelCode("channel-1")
            .setClientId(backend.clientId).setClientSecret(backend.clientSecret).setSalt(backend.salt)
            .setPublicKey(backend.publicKeyForClient).setMetadata(mapOf("nik" to "3171")).build(app)
        LivenessConfig.isAutoTime = true
        val request = runBlocking {
            val repository = LivenessClientFactory.createRepository(app)
            LivenessConfig.token = repository.fetchCallbackCode()
            val transaction = repository.fetchChallenges()
            val liveness = repository.submitLiveness("face-a", "face-b", arrayListOf(StepDuration(1.5, "FACING_FORWARD")), transaction.id, "", null)
            UploadRequestFactory.buildUploadRequest(video.path, transaction.id, liveness.fcToken)
        }
        // Only these four fields are cleared; androidId, applicationId and the rest set by the
        // builder stay in place.
        listOf(LivenessConfig::token, LivenessConfig::clientSecret, LivenessConfig::baseUrl, LivenessConfig::publicKey).forEach { it.set("") }

        // Lets a test act between queuing and running, for example by stopping the backend to cut
        // the network.
        beforeItRuns()
        // Run as WorkManager runs it, with the request's input.
        val parameters = WorkerParameters(request.id, request.workSpec.input, request.tags, WorkerParameters.RuntimeExtras(), attempt, 0,
            Executors.newSingleThreadExecutor(), Dispatchers.Default, WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()),
            mock(WorkerFactory::class.java), mock(ProgressUpdater::class.java), mock(ForegroundUpdater::class.java))
        return runBlocking { UploadVideoWorker(app, parameters).doWork() }
    }

    @After
    fun stop() = runCatching { backend.stop() }.let { }

    @Test
    fun theQueuedUploadReachesTheBackend() {
        // The worker succeeds, the backend counts all 300 bytes, and the video file is deleted.
        assertEquals(ListenableWorker.Result.success(), queuedUpload())
        assertEquals(300, backend.sessions.single().media)
        assertFalse(video.exists())
    }

    @Test
    fun aFailedUploadIsRetriedThreeTimesThenDropped() {
        // No network when it runs: the first three runs ask for a retry and keep the video.
        assertEquals(ListenableWorker.Result.retry(), queuedUpload(attempt = 2) { backend.stop() })
        assertTrue(video.exists())
        // At runAttemptCount 3 the worker gives up with failure and deletes the video instead of
        // keeping it.
        assertEquals(ListenableWorker.Result.failure(), queuedUpload(attempt = 3) { backend.stop() })
        assertFalse(video.exists())
    }
}
