/*
 * Checks the per-frame face checks that run before a step can pass: how many faces are in view,
 * the face's place and size against the guide, light level, and device tilt. Each test gets a
 * fresh CaptureScreen started with FACING_FORWARD then SMILE, so a well-placed face shows the
 * forward instruction instead of an issue.
 */
package id.lanvira.privypassliveness.core.camera

import android.app.Application
import android.graphics.Color
import android.graphics.Rect
import id.lanvira.privypassliveness.core.camera.CaptureScreen.Companion.face
import id.lanvira.privypassliveness.core.camera.CaptureScreen.Companion.picture
import id.lanvira.privypassliveness.domain.model.FaceIssue
import id.lanvira.privypassliveness.domain.model.LivenessGesture
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FaceChecksTest {
    private val screen = CaptureScreen().apply { start(LivenessGesture.FACING_FORWARD, LivenessGesture.SMILE) }

    @Test
    fun eachFrameIsCheckedAndTheHintFollows() {
        // No face first, then a good face together with a second one.
        screen.show()
        screen.show(face(), face(Rect(0, 0, 100, 100)))
        // With the guide spanning 40..440 x 80..560: the 0..240 box's centre sits at x 120 instead
        // of 240 and reads as FaceTooRight; the 400x560 box overflows the guide's 480 height,
        // which is too close; the 80x100 box is too far.
        screen.show(face(Rect(0, 120, 240, 520)))
        screen.show(face(Rect(40, 40, 440, 600)))
        screen.show(face(Rect(200, 250, 280, 350)))
        assertEquals(listOf(FaceIssue.FaceNotDetected, FaceIssue.FaceMultiple, FaceIssue.FaceTooRight, FaceIssue.FaceTooClose, FaceIssue.FaceTooFar), screen.issues)
        // A face placed right: the step's instruction replaces the hint.
        screen.show(face())
        // The good face adds no issue, so the count stays at five, and the forward instruction is
        // what the screen is told.
        assertEquals(5, screen.issues.size)
        assertEquals(LivenessGesture.FACING_FORWARD, screen.gestures.first())
    }

    @Test
    fun lightIsMeasuredEveryEleventhFrame() {
        // Ten frames pass without a light reading and the eleventh is measured, giving a single
        // TooDark. Between measurements the last result is reported again, so after the clear the
        // bright frames repeat TooDark until the next measurement reports TooBright.
        repeat(11) { screen.show(face(), picture = picture(Color.rgb(20, 20, 20))) }
        assertEquals(listOf(FaceIssue.FaceTooDark), screen.issues)
        screen.issues.clear()
        repeat(11) { screen.show(face(), picture = picture(Color.rgb(250, 250, 250))) }
        assertEquals(listOf(FaceIssue.FaceTooDark, FaceIssue.FaceTooBright), screen.issues.distinct())
    }

    @Test
    fun aTiltedDeviceHoldsCaptureUntilUpright() {
        // The face itself is fine, but the tilted reading holds the frame back with
        // DeviceNotUpright.
        screen.holdDevice(upright = false)
        screen.show(face())
        assertEquals(listOf(FaceIssue.DeviceNotUpright), screen.issues)
        screen.holdDevice(upright = true)
        Thread.sleep(2)
        // Upright again, the same face raises no new issue and completes the first step.
        screen.show(face())
        assertEquals(listOf(FaceIssue.DeviceNotUpright), screen.issues)
        assertEquals(1, screen.controller.stepIndex)
    }
}
