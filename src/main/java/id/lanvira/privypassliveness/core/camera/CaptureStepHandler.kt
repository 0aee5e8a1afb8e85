package id.lanvira.privypassliveness.core.camera

import android.graphics.Bitmap
import id.lanvira.privypassliveness.core.faceanalyzer.FaceLivenessAnalyzer
import id.lanvira.privypassliveness.domain.model.LivenessGesture
import id.lanvira.privypassliveness.domain.model.LivenessStep
import id.lanvira.privypassliveness.domain.model.StepDuration
import id.lanvira.privypassliveness.domain.model.StepMode
import java.util.concurrent.TimeUnit

/**
 * Routes [FaceLivenessAnalyzer] output to the step-by-step capture flow.
 *
 * When a gesture matches the current step, this class captures the frame,
 * advances to the next gesture, and — if [timerPerStep] — restarts the timeout.
 * On the final step the handler stops the capture and disables orientation tracking.
 */
public class CaptureStepHandler(
    val controller: CameraCaptureController,
    private val timerPerStep: Boolean,
    private val analyzer: FaceLivenessAnalyzer
) {

    /**
     * Only the gesture at states[stepIndex] with a non-null frame is accepted. stepIndex must be a
     * valid index into states.
     */
    fun onStateCaptured(state: LivenessGesture, frame: Bitmap?) {
        if (state != controller.states[controller.stepIndex] || frame == null) return

        // On the second step, ignore gestures until the recording has run for more than 1 s
        if (controller.stepIndex == 1 &&
            (controller.videoRecorder.recordingStartTime == 0L ||
                System.currentTimeMillis() - controller.videoRecorder.recordingStartTime <= 1000)
        ) return

        // When bypassGestureCapture is set, the first matching gesture starts the recording.
        // Otherwise the recording is already running and its Start event started the timer.
        if (controller.faceConfig.bypassGestureCapture.useBypass && controller.stepIndex == 0) {
            controller.videoRecorder.startRecording()
        }

        controller.callback?.let {
            // Events use 1-based step numbers. Steps after the second send no event.
            when (controller.stepIndex + 1) {
                1 -> it.updateCurrentStep(LivenessStep.FIRST_DETECTION)

                2 -> it.updateCurrentStep(LivenessStep.SECOND_DETECTION)
            }
        }

        // Cancel followed by start restarts the same timer from its full length, giving each step
        // a fresh timeout.
        if (timerPerStep) {
            controller.timer?.cancel()
            controller.timer?.start()
        }

        controller.capturedBitmaps.add(frame)

        // The first capture after a reset records 0.0. Example: a diff of 2_500_000 µs becomes
        // 2500 ms, then 2.5, so the value is in seconds.
        val timeDiffSeconds = if (controller.lastCaptureTimeMicros > 0) {
            val diffMicros = TimeUnit.NANOSECONDS.toMicros(System.nanoTime()) - controller.lastCaptureTimeMicros
            TimeUnit.MICROSECONDS.toMillis(diffMicros) / 1_000.0
        } else 0.0
        // For example, FACING_FORWARD becomes "Facing Forward".
        val poseName = state.name
            .split("_")
            .joinToString(" ") { word -> word.lowercase().replaceFirstChar { it.uppercase() } }

        // The timestamp is taken after the diff, so the next step measures from this capture.
        controller.lastCaptureTimeMicros = TimeUnit.NANOSECONDS.toMicros(System.nanoTime())
        controller.stateTimings.add(StepDuration(timeDiffSeconds, poseName))

        val nextGesture = when (controller.faceConfig.singleShotMode) {
            StepMode.OneStep -> {
                controller.stopCapture(false)
                LivenessGesture.NONE
            }

            else -> if (controller.stepIndex < controller.states.lastIndex) {
                // Advance and return the next gesture. At the last step, capture stops and NONE
                // tells the analyzer there is nothing left to look for.
                ++controller.stepIndex
                controller.states[controller.stepIndex]
            } else {
                controller.stopCapture(false)
                LivenessGesture.NONE
            }
        }

        // The analyzer's step follows the 1-based step number.
        analyzer.currentStep = controller.stepIndex + 1
        analyzer.expectedGesture = nextGesture
    }
}
