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
        // Throws ClassCastException for any value other than a LivenessSetup, so this observer
        // must only watch data of that type.
        val livenessSetup: LivenessSetup = value as LivenessSetup
        val uiStrings: UISetup = livenessSetup.uiSetup
        val setup: BasicSetup = livenessSetup.basicSetup
        // With no binding, the view setup is skipped but the message maps and camera controller
        // are still built.
        fragment.binding?.run {
            livenessFooter.setLivenessCode(livenessSetup.livenessCode)
            livenessFaceArea.setFaceShape(uiStrings.faceDetectShape)
            // Progress is shown for every single-shot mode except StepMode.None.
            livenessFaceArea.setShowProgress(
                setup.singleShotMode != StepMode.None
            )
        }
        // Overlay flags are reset from the configs on every emission.
        fragment.applyTheme(uiStrings)
        val configCamera: ScreenConfigs = uiStrings.configs
        fragment.showInstructionOverlay = configCamera.showBackgroundBright
        fragment.animateFaceMoves = configCamera.showInstructionAnimation
        // A setup that requires the media has the video uploaded and answered before the result.
        fragment.viewModel.value.isInProgress = setup.mediaRequired
        val realtimeInstructions: RealtimeInstructions = uiStrings.realtimeInstructions
        // requireContext and requireActivity throw if the fragment is detached when a value
        // arrives.
        val context: Context = fragment.requireContext()
        val language2 = fragment.language
        // Each face issue gets the configured text for the current language, with a built-in
        // default text as fallback.
        val hashMap: MutableMap<FaceIssue?, String> = mutableMapOf()
        hashMap.put(FaceIssue.FaceNotDetected, language2.getDescriptionOrDefault(realtimeInstructions.faceUndetected, FaceNotDetectedText(language2, context)))
        hashMap.put(FaceIssue.FaceMultiple, language2.getDescriptionOrDefault(realtimeInstructions.onlyOneFace, FaceMultipleText(language2, context)))
        // All four out-of-circle issues read faceInsideCircle, but each direction passes its own
        // default text.
        hashMap.put(FaceIssue.FaceTooLeft, language2.getDescriptionOrDefault(realtimeInstructions.faceInsideCircle, FaceOutsideText(language2, context)))
        hashMap.put(FaceIssue.FaceTooRight, language2.getDescriptionOrDefault(realtimeInstructions.faceInsideCircle, FaceOutsideText(language2, context)))
        hashMap.put(FaceIssue.FaceTooAbove, language2.getDescriptionOrDefault(realtimeInstructions.faceInsideCircle, FaceOutsideText(language2, context)))
        hashMap.put(FaceIssue.FaceTooBelow, language2.getDescriptionOrDefault(realtimeInstructions.faceInsideCircle, FaceOutsideText(language2, context)))
        hashMap.put(FaceIssue.FaceTooClose, language2.getDescriptionOrDefault(realtimeInstructions.faceTooClose, FaceTooCloseText(language2, context)))
        hashMap.put(FaceIssue.FaceTooFar, language2.getDescriptionOrDefault(realtimeInstructions.faceTooFar, FaceTooFarText(language2, context)))
        hashMap.put(FaceIssue.FaceTooBright, language2.getDescriptionOrDefault(realtimeInstructions.tooBright, FaceTooBrightText(language2, context)))
        hashMap.put(FaceIssue.FaceTooDark, language2.getDescriptionOrDefault(realtimeInstructions.tooDark, FaceTooDarkText(language2, context)))
        hashMap.put(FaceIssue.DeviceNotUpright, language2.getDescriptionOrDefault(realtimeInstructions.deviceTilt, DeviceNotUprightText(language2, context)))
        // toMap hands the fragment a separate read-only copy, so the local builder is not shared.
        fragment.faceMoveMessages = hashMap.toMap()
        val realtimeInstructions2: RealtimeInstructions = uiStrings.realtimeInstructions
        val context2: Context = fragment.requireContext()
        val language3 = fragment.language
        // Gesture prompts follow the same pattern; any gesture not listed here has no entry in the
        // map.
        val hashMap2: MutableMap<LivenessGesture, String> = mutableMapOf()
        hashMap2.put(LivenessGesture.FACING_FORWARD, language3.getDescriptionOrDefault(realtimeInstructions2.facingForward, FaceForwardText(language3, context2)))
        hashMap2.put(LivenessGesture.HOLD_STILL, language3.getDescriptionOrDefault(realtimeInstructions2.holdStill, HoldStillText(language3, context2)))
        hashMap2.put(LivenessGesture.TURN_LEFT, language3.getDescriptionOrDefault(realtimeInstructions2.turnLeft, TurnLeftText(language3, context2)))
        hashMap2.put(LivenessGesture.TURN_LEFT_30_DEGREE, language3.getDescriptionOrDefault(realtimeInstructions2.turnLeft30Degree, TurnLeft30Text(language3, context2)))
        hashMap2.put(LivenessGesture.TURN_RIGHT, language3.getDescriptionOrDefault(realtimeInstructions2.turnRight, TurnRightText(language3, context2)))
        hashMap2.put(LivenessGesture.TURN_RIGHT_30_DEGREE, language3.getDescriptionOrDefault(realtimeInstructions2.turnRight30Degree, TurnRight30Text(language3, context2)))
        hashMap2.put(LivenessGesture.SMILE, language3.getDescriptionOrDefault(realtimeInstructions2.smile, SmileText(language3, context2)))
        hashMap2.put(LivenessGesture.OPEN_MOUTH, language3.getDescriptionOrDefault(realtimeInstructions2.openMouth, OpenMouthText(language3, context2)))
        hashMap2.put(LivenessGesture.BLINK_EYE, language3.getDescriptionOrDefault(realtimeInstructions2.blinkEye, BlinkText(language3, context2)))
        hashMap2.put(LivenessGesture.NOD_TWICE, language3.getDescriptionOrDefault(realtimeInstructions2.nodTwice, NodTwiceText(language3, context2)))
        fragment.faceStateMessages = hashMap2.toMap()
        val params: FragmentActivity = fragment.requireActivity()
        val isSessionPerStep: Boolean = setup.isSessionPerStep
        // Seconds become milliseconds in Float and are truncated: 2.5 s gives 2500 ms, 1.0005 s
        // gives 1000 ms.
        val timeoutMs = (setup.sessionSeconds * 1000L.toFloat()).toLong()
        val timeoutMs1 = (setup.firstFaceCaptureSeconds * 1000L.toFloat()).toLong()
        val timeoutMs2 = (setup.singleShotCaptureSeconds * 1000L.toFloat()).toLong()
        val maxLight: Float = setup.maxLight
        val maxDark: Float = setup.maxDark
        val tooFar: Float = setup.tooFar
        val effectCursor: Float = setup.tooClose
        val firstFaceValidation = setup.firstFaceValidation
        val secondFaceValidation = setup.secondFaceValidation
        val errorText: StepMode = setup.singleShotMode
        val secondFaceValidation2 = setup.gestureThreshold
        val bypassProcessingDelay = setup.bypassGestureCapture
        // FaceAnalyzerConfig takes these values by position; keep the order matched to its
        // parameters, since several share the Float type.
        val cameraController = CameraCaptureController(params, timeoutMs, FaceAnalyzerConfig(timeoutMs1, timeoutMs2, maxLight, maxDark, tooFar, effectCursor, firstFaceValidation, secondFaceValidation, errorText, secondFaceValidation2, bypassProcessingDelay), isSessionPerStep)
        // The fragment is registered for the controller's state changes before the controller is
        // stored on it.
        cameraController.callback = fragment
        // Every new setup value builds a fresh controller and replaces the fragment's previous
        // reference.
        fragment.cameraController = cameraController
    }
}
