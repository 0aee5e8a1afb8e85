/*
 * Runs whole capture sessions through CaptureScreen and its controller: every gesture passing and
 * the recording being compressed, the countdown ending a session, one-step mode keeping a single
 * face, and two failures that end on the error screen. Tests sleep in real time where the
 * controller measures how long the recording has run. They advance the Robolectric main looper
 * where the countdown runs on posted callbacks. Host helpers finish recordings and make camera
 * binding fail.
 */
package id.lanvira.privypassliveness.core.camera

import host.FrontCameraHand
import android.app.Application
import host.ShadowCameraProvider
import android.os.Looper
import androidx.camera.core.Preview
import id.lanvira.privypassliveness.core.camera.CaptureScreen.Companion.face
import id.lanvira.privypassliveness.domain.model.ColorFlash
import id.lanvira.privypassliveness.domain.model.LivenessGesture.FACING_FORWARD
import id.lanvira.privypassliveness.domain.model.LivenessGesture.SMILE
import id.lanvira.privypassliveness.domain.model.LivenessStep
import id.lanvira.privypassliveness.domain.model.StepMode
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CaptureSessionTest {
    /**
     * Shadow of the main looper, used to run posted work and to move the countdown's clock forward
     * without waiting.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    @Test
    fun eachGesturePassesWhenSeenAndTheRecordingIsCompressed() {
        val screen = CaptureScreen()
        val seen = CaptureScreen.gestures
        // FACING_FORWARD first, then the gesture keys in map order, so step index n + 1 belongs to
        // the nth gesture.
        screen.start(FACING_FORWARD, *seen.keys.toTypedArray())
        Thread.sleep(2)
        screen.show(face())
        // A single forward-facing face completes the first step.
        assertEquals(1, screen.controller.stepIndex)
        // The second step counts once the recording has run a second.
        Thread.sleep(1100)
        // Each gesture is preceded by a forward frame, which must not move the step on. After the
        // gesture's frames the index rises by one; for the last gesture the index is not checked,
        // and analysis stopping is asserted instead.
        seen.entries.forEachIndexed { index, (gesture, frames) ->
            screen.show(face())
            assertEquals("$gesture not made yet", index + 1, screen.controller.stepIndex)
            frames.forEach { screen.show(it) }
            if (index < seen.size - 1) assertEquals("$gesture seen", index + 2, screen.controller.stepIndex)
        }
        assertFalse(screen.controller.analyzer.analyzing)
        // Seven steps pass, but only three step updates are reported, so updateCurrentStep marks
        // phases of the session rather than each gesture.
        assertEquals(listOf(LivenessStep.START_DETECTION, LivenessStep.FIRST_DETECTION, LivenessStep.SECOND_DETECTION), screen.steps)

        // One face and one timing per step: FACING_FORWARD plus six gestures makes 7.
        FrontCameraHand.finishRecording(screen.activity, screen.camera, screen.recording)
        assertEquals(7, screen.faces!!.size)
        assertEquals(7, screen.durations!!.size)
        // Compression finishes on another thread; the path is polled for up to ten seconds.
        val deadline = System.currentTimeMillis() + 10_000
        while (screen.videoPath == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(File(screen.videoPath!!).length() > 0)
        assertFalse(screen.recording.exists())
    }

    @Test
    fun theCountdownEndsTheSessionWhenAGestureIsNotSeen() {
        // With perStepTimer, each passed step restarts the 10-second countdown.
        val screen = CaptureScreen(timeoutMillis = 10_000, perStepTimer = true)
        screen.start(FACING_FORWARD, SMILE)
        Thread.sleep(2)
        // Six of the ten seconds pass before the first step is passed.
        looper.idleFor(Duration.ofSeconds(6))
        screen.show(face())
        // Each step passed restarts the window.
        looper.idleFor(Duration.ofSeconds(9))
        // Forward frames do not make a smile, so the session stays on step 1 and no timeout has
        // happened after 9 of the 10 restarted seconds.
        repeat(3) { screen.show(face()) }
        assertFalse(screen.timedOut)
        // 9 + 2 = 11 seconds since the first step passed, beyond the 10-second window.
        looper.idleFor(Duration.ofSeconds(2))
        assertTrue(screen.timedOut)
        // The first tick reports the full 10 seconds.
        assertEquals(10, screen.ticks.first())
        assertEquals(1, screen.controller.stepIndex)
        assertFalse(screen.controller.analyzer.analyzing)
        // The recording the countdown stopped is dropped, not delivered.
        screen.camera.finishRecording(ByteArray(16))
        assertNull(screen.faces)
    }

    @Test
    fun oneStepModeKeepsTheFaceAndItsTimingOnce() {
        val screen = CaptureScreen()
        // A second controller on the same activity with singleShotMode set to OneStep, and no
        // callback wired.
        val controller = CameraCaptureController(screen.activity, 10_000, CaptureScreen.config.copy(singleShotMode = StepMode.OneStep), false)
        controller.states = listOf(FACING_FORWARD)
        // The step handler is called directly with the grey bitmap; one-step mode must store
        // exactly one bitmap and one timing.
        CaptureStepHandler(controller, false, controller.analyzer).onStateCaptured(FACING_FORWARD, CaptureScreen.grey)
        assertEquals(listOf(1, 1), listOf(controller.capturedBitmaps.size, controller.stateTimings.size))
    }

    @Test
    fun aRecordingThatCannotBeCompressedEndsOnTheErrorScreen() {
        val screen = CaptureScreen()
        // Only the forward step, so one face completes the session and the recording can be
        // finished.
        screen.start(FACING_FORWARD)
        Thread.sleep(2)
        screen.show(face())
        // A recording with no video metadata: its compression fails.
        screen.camera.finishRecording(ByteArray(16))
        val deadline = System.currentTimeMillis() + 10_000
        // The wait idles the main looper on each pass, so an error posted there after the failed
        // compression is delivered.
        while (screen.errors.isEmpty() && System.currentTimeMillis() < deadline) { looper.idle(); Thread.sleep(20) }
        assertEquals(listOf(0), screen.errors)
        assertNull(screen.videoPath)
    }

    @Test
    fun aCameraThatCannotBeBoundEndsOnTheErrorScreen() {
        val screen = CaptureScreen()
        // inUse makes the host camera provider refuse binding; finally resets it so later tests
        // get a working provider.
        ShadowCameraProvider.inUse = true
        try {
            // willNotProvideSurface answers the preview's surface request without giving a
            // surface.
            screen.controller.startCapture(Preview.SurfaceProvider { it.willNotProvideSurface() }, screen.activity,
                listOf(FACING_FORWARD, SMILE), ColorFlash(500f, listOf("#FF0000", "#00FF00")))
            looper.idle()
        } finally {
            ShadowCameraProvider.inUse = false
        }
        // The steps are stored even though binding fails, and exactly one error follows.
        assertEquals(listOf(FACING_FORWARD, SMILE), screen.controller.states)
        assertEquals(listOf(0), screen.errors)
    }
}
