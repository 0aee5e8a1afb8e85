/*
 * Applies a LivenessSetup, received as an untyped observed value, to the auto-capture fragment. It
 * first updates the footer and face-area views, the theme and the display flags. It then builds
 * two read-only message maps, one keyed by face issue and one by gesture. Each entry takes the
 * setup's configured description, or a built-in localized text, through getDescriptionOrDefault.
 * Last, it converts the basic setup's second-based timeouts to milliseconds, packs the thresholds
 * into a FaceAnalyzerConfig and installs a new CameraCaptureController with the fragment as its
 * callback. The fragment must be attached, because requireContext and requireActivity throw
 * otherwise.
 */
package id.lanvira.privypassliveness.ui

import android.content.Context
import androidx.fragment.app.FragmentActivity
import id.lanvira.privypassliveness.core.camera.CameraCaptureController
import id.lanvira.privypassliveness.core.faceanalyzer.FaceAnalyzerConfig
import id.lanvira.privypassliveness.domain.model.BasicSetup
import id.lanvira.privypassliveness.domain.model.ScreenConfigs
import id.lanvira.privypassliveness.domain.model.FaceIssue
import id.lanvira.privypassliveness.domain.model.LivenessGesture
import id.lanvira.privypassliveness.domain.model.LivenessSetup
import id.lanvira.privypassliveness.domain.model.UISetup
import id.lanvira.privypassliveness.domain.model.RealtimeInstructions
import id.lanvira.privypassliveness.domain.model.StepMode
import id.lanvira.privypassliveness.domain.model.getDescriptionOrDefault
import id.lanvira.privypassliveness.ui.utils.BlinkText
import id.lanvira.privypassliveness.ui.utils.DeviceNotUprightText
import id.lanvira.privypassliveness.ui.utils.FaceForwardText
import id.lanvira.privypassliveness.ui.utils.FaceMultipleText
import id.lanvira.privypassliveness.ui.utils.FaceNotDetectedText
import id.lanvira.privypassliveness.ui.utils.FaceOutsideText
import id.lanvira.privypassliveness.ui.utils.FaceTooBrightText
import id.lanvira.privypassliveness.ui.utils.FaceTooCloseText
import id.lanvira.privypassliveness.ui.utils.FaceTooDarkText
import id.lanvira.privypassliveness.ui.utils.FaceTooFarText
import id.lanvira.privypassliveness.ui.utils.HoldStillText
import id.lanvira.privypassliveness.ui.utils.NodTwiceText
import id.lanvira.privypassliveness.ui.utils.OpenMouthText
import id.lanvira.privypassliveness.ui.utils.SmileText
import id.lanvira.privypassliveness.ui.utils.TurnLeft30Text
import id.lanvira.privypassliveness.ui.utils.TurnLeftText
import id.lanvira.privypassliveness.ui.utils.TurnRight30Text
import id.lanvira.privypassliveness.ui.utils.TurnRightText

class CameraStateObserver(private val fragment: LivenessCameraAutoCaptureFragment) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // The unchecked cast throws on null or on any value that is not a LivenessSetup, so this
        // observer must only be registered on a source that emits setups.
        val livenessSetup: LivenessSetup = value as LivenessSetup
        val uiSetup: UISetup = livenessSetup.uiSetup
        val setup: BasicSetup = livenessSetup.basicSetup
        // When the view binding is null these view updates are skipped, but the theme, the message
        // maps and the controller are still set up below.
        fragment.binding?.run {
            livenessFooter.setLivenessCode(livenessSetup.livenessCode)
            livenessFaceArea.setFaceShape(uiSetup.faceDetectShape)
            // Progress shows for every step mode except StepMode.None.
            livenessFaceArea.setShowProgress(
                setup.singleShotMode != StepMode.None
            )
        }
        fragment.applyTheme(uiSetup)
        val configs: ScreenConfigs = uiSetup.configs
        fragment.showBackgroundBright = configs.showBackgroundBright
        fragment.animateFaceMoves = configs.showInstructionAnimation
        // A setup that requires the media has the video uploaded and answered before the result.
        fragment.viewModel.value.mediaRequired = setup.mediaRequired
        val realtimeInstructions: RealtimeInstructions = uiSetup.realtimeInstructions
        val context: Context = fragment.requireContext()
        val language = fragment.language
        val faceIssueMessages: MutableMap<FaceIssue?, String> = mutableMapOf()
        // The fallback text is built as an argument before the lookup, even when a configured
        // description exists, so each entry needs the attached context.
        faceIssueMessages.put(FaceIssue.FaceNotDetected, language.getDescriptionOrDefault(realtimeInstructions.faceUndetected, FaceNotDetectedText(language, context)))
        faceIssueMessages.put(FaceIssue.FaceMultiple, language.getDescriptionOrDefault(realtimeInstructions.onlyOneFace, FaceMultipleText(language, context)))
        // All four off-centre cases (left, right, above and below) share the faceInsideCircle
        // description and the same FaceOutsideText fallback.
        faceIssueMessages.put(FaceIssue.FaceTooLeft, language.getDescriptionOrDefault(realtimeInstructions.faceInsideCircle, FaceOutsideText(language, context)))
        faceIssueMessages.put(FaceIssue.FaceTooRight, language.getDescriptionOrDefault(realtimeInstructions.faceInsideCircle, FaceOutsideText(language, context)))
        faceIssueMessages.put(FaceIssue.FaceTooAbove, language.getDescriptionOrDefault(realtimeInstructions.faceInsideCircle, FaceOutsideText(language, context)))
        faceIssueMessages.put(FaceIssue.FaceTooBelow, language.getDescriptionOrDefault(realtimeInstructions.faceInsideCircle, FaceOutsideText(language, context)))
        faceIssueMessages.put(FaceIssue.FaceTooClose, language.getDescriptionOrDefault(realtimeInstructions.faceTooClose, FaceTooCloseText(language, context)))
        faceIssueMessages.put(FaceIssue.FaceTooFar, language.getDescriptionOrDefault(realtimeInstructions.faceTooFar, FaceTooFarText(language, context)))
        faceIssueMessages.put(FaceIssue.FaceTooBright, language.getDescriptionOrDefault(realtimeInstructions.tooBright, FaceTooBrightText(language, context)))
        faceIssueMessages.put(FaceIssue.FaceTooDark, language.getDescriptionOrDefault(realtimeInstructions.tooDark, FaceTooDarkText(language, context)))
        faceIssueMessages.put(FaceIssue.DeviceNotUpright, language.getDescriptionOrDefault(realtimeInstructions.deviceTilt, DeviceNotUprightText(language, context)))
        // toMap hands the fragment a separate read-only map, so the local mutable builder is not
        // shared with it.
        fragment.faceIssueMessages = faceIssueMessages.toMap()
        // Only the gestures listed below get an entry, so a LivenessGesture not put here has no
        // text in the fragment's map.
        val gestureMessages: MutableMap<LivenessGesture, String> = mutableMapOf()
        gestureMessages.put(LivenessGesture.FACING_FORWARD, language.getDescriptionOrDefault(realtimeInstructions.facingForward, FaceForwardText(language, context)))
        gestureMessages.put(LivenessGesture.HOLD_STILL, language.getDescriptionOrDefault(realtimeInstructions.holdStill, HoldStillText(language, context)))
        gestureMessages.put(LivenessGesture.TURN_LEFT, language.getDescriptionOrDefault(realtimeInstructions.turnLeft, TurnLeftText(language, context)))
        gestureMessages.put(LivenessGesture.TURN_LEFT_30_DEGREE, language.getDescriptionOrDefault(realtimeInstructions.turnLeft30Degree, TurnLeft30Text(language, context)))
        gestureMessages.put(LivenessGesture.TURN_RIGHT, language.getDescriptionOrDefault(realtimeInstructions.turnRight, TurnRightText(language, context)))
        gestureMessages.put(LivenessGesture.TURN_RIGHT_30_DEGREE, language.getDescriptionOrDefault(realtimeInstructions.turnRight30Degree, TurnRight30Text(language, context)))
        gestureMessages.put(LivenessGesture.SMILE, language.getDescriptionOrDefault(realtimeInstructions.smile, SmileText(language, context)))
        gestureMessages.put(LivenessGesture.OPEN_MOUTH, language.getDescriptionOrDefault(realtimeInstructions.openMouth, OpenMouthText(language, context)))
        gestureMessages.put(LivenessGesture.BLINK_EYE, language.getDescriptionOrDefault(realtimeInstructions.blinkEye, BlinkText(language, context)))
        gestureMessages.put(LivenessGesture.NOD_TWICE, language.getDescriptionOrDefault(realtimeInstructions.nodTwice, NodTwiceText(language, context)))
        fragment.gestureMessages = gestureMessages.toMap()
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        val activity: FragmentActivity = fragment.requireActivity()
        val isSessionPerStep: Boolean = setup.isSessionPerStep
        // Seconds become milliseconds by multiplying by 1000 as a float and truncating with
        // toLong. For example, 30 gives 30000, 2.5 gives 2500, and 0.0015 gives 1.5, which
        // truncates to 1.
        val sessionTimeoutMs = (setup.sessionSeconds * 1000L.toFloat()).toLong()
        val firstFaceTimeoutMs = (setup.firstFaceCaptureSeconds * 1000L.toFloat()).toLong()
        val singleShotTimeoutMs = (setup.singleShotCaptureSeconds * 1000L.toFloat()).toLong()
        val maxLight: Float = setup.maxLight
        val maxDark: Float = setup.maxDark
        val tooFar: Float = setup.tooFar
        val tooClose: Float = setup.tooClose
        val firstFaceValidation = setup.firstFaceValidation
        val secondFaceValidation = setup.secondFaceValidation
        val singleShotMode: StepMode = setup.singleShotMode
        val gestureThreshold = setup.gestureThreshold
        val bypassGestureCapture = setup.bypassGestureCapture
        // FaceAnalyzerConfig takes its arguments by position. Swapping same-typed neighbours, such
        // as maxLight and maxDark or tooFar and tooClose, still compiles but changes the analysis
        // thresholds.
        val cameraController = CameraCaptureController(activity, sessionTimeoutMs, FaceAnalyzerConfig(firstFaceTimeoutMs, singleShotTimeoutMs, maxLight, maxDark, tooFar, tooClose, firstFaceValidation, secondFaceValidation, singleShotMode, gestureThreshold, bypassGestureCapture), isSessionPerStep)
        // The callback is set before the controller is stored on the fragment, so it is already
        // wired when it becomes reachable through fragment.cameraController.
        cameraController.callback = fragment
        // Each emitted setup builds a fresh controller and overwrites the fragment's reference to
        // any earlier one.
        fragment.cameraController = cameraController
    }
}
