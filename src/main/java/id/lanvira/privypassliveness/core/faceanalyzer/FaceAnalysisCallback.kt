/*
 * Turns one camera frame's face-detection result into liveness feedback and gesture outcomes. The
 * largest detected face is checked against the current step's validation rules. An issue resets
 * all gesture tracking on the shared FaceLivenessAnalyzer and is reported. A valid face drives the
 * flash colour cycle and the expected gesture's detector, and captures an upright bitmap when that
 * gesture is seen. From the second step on, a captured result waits in analyzer.lastResult until
 * the colour sequence has finished. All progress lives on the analyzer and FaceMeasure, so each
 * frame builds on the state left by earlier frames.
 */
package id.lanvira.privypassliveness.core.faceanalyzer

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceContour
import id.lanvira.privypassliveness.domain.model.FaceIssue
import id.lanvira.privypassliveness.domain.model.LivenessGesture
import id.lanvira.privypassliveness.domain.model.StepMode
import id.lanvira.privypassliveness.core.faceanalyzer.FaceChecks.isEyesOpenEnough
import id.lanvira.privypassliveness.core.faceanalyzer.FaceChecks.isFaceOriented
import id.lanvira.privypassliveness.core.faceanalyzer.FaceChecks.isFacingCamera
import id.lanvira.privypassliveness.core.faceanalyzer.FaceChecks.isHeadUpright
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Each instance serves one frame: imageProxy supplies that frame's size, rotation and pixels,
 * while analyzer holds the config, step number, gesture trackers and step handler that persist
 * between frames. Because the class is a function of List<Face>, it can be handed directly to
 * anything expecting such a callback.
 */
internal class FaceAnalysisCallback(
    private val analyzer: FaceLivenessAnalyzer,
    private val imageProxy: ImageProxy
) : (@JvmSuppressWildcards List<Face>) -> Unit {

    /**
     * Runs in stages, each reading the results of the one before: validation picks an issue or a
     * valid face, the bypass timer may force a capture, then the issue branch resets the trackers
     * or the valid-face branch runs the flash colours and gesture detection.
     */
    override fun invoke(faces: List<Face>) {
        // Frames that arrive while analysis is switched off are dropped before any state is
        // touched.
        if (!analyzer.analyzing) return

        // The face with the biggest bounding box wins, and on a tie maxByOrNull keeps the first
        // one. An empty list gives null, which leads to the noFace branch below.
        val face = faces.maxByOrNull { it.boundingBox.width() * it.boundingBox.height() }

        val currentStep = analyzer.currentStep
        // The first step uses firstFaceValidation and later steps use
        // secondFaceValidation. Zero or less means no validation, so no issue and no face are
        // reported and the hint is cleared further down.
        val validation = when {
            currentStep == 1 -> analyzer.config.firstFaceValidation
            currentStep > 1 -> analyzer.config.secondFaceValidation
            else -> null
        }

        // The pair holds either an issue or a valid face, never both. The checks run in order and
        // stop at the first match, so one frame reports at most one issue.
        val (faceIssue, validFace) = when {
            validation == null -> null to null

            face != null && faces.isNotEmpty() -> {
                when {
                    // The framing check is skipped for NOD_TWICE, TURN_LEFT and TURN_RIGHT, where
                    // moving the head may take the box past the frame. The 30-degree turns stay
                    // checked.
                    validation.faceInCircle
                            && analyzer.expectedGesture !in listOf(
                        LivenessGesture.NOD_TWICE,
                        LivenessGesture.TURN_LEFT,
                        LivenessGesture.TURN_RIGHT
                    )
                            && FaceMeasure.isFaceOutOfBounds(
                        analyzer.faceArea,
                        analyzer.previewSize,
                        FaceLivenessAnalyzer.toPortraitSize(imageProxy),
                        face
                    ) -> {
                        // The bounding box is in portrait image coordinates. The scale factors map
                        // it into preview coordinates so it can be compared with faceArea.
                        val (scaleX, scaleY) = FaceMeasure.scaleFactors(
                            analyzer.previewSize,
                            FaceLivenessAnalyzer.toPortraitSize(imageProxy)
                        )
                        val scaledBounds = RectF(
                            face.boundingBox.left * scaleX,
                            face.boundingBox.top * scaleY,
                            face.boundingBox.right * scaleX,
                            face.boundingBox.bottom * scaleY
                        )
                        // Edges are tested top, left, bottom, right, and the first edge past
                        // faceArea sets the issue. A left overflow reports FaceTooRight and a
                        // right overflow reports FaceTooLeft. If isFaceOutOfBounds flagged the
                        // face but no edge test here matches, FaceNotDetected is reported.
                        FaceIssue.FaceNotDetected.let { issue ->
                            when {
                                scaledBounds.top < analyzer.faceArea.top -> FaceIssue.FaceTooAbove

                                scaledBounds.left < analyzer.faceArea.left -> FaceIssue.FaceTooRight

                                scaledBounds.bottom > analyzer.faceArea.bottom -> FaceIssue.FaceTooBelow

                                scaledBounds.right > analyzer.faceArea.right -> FaceIssue.FaceTooLeft

                                else -> issue
                            }
                        } to null
                    }

                    // The face area percentage is computed again for the too-far test below. A
                    // value between tooFarThreshold and tooCloseThreshold passes both tests.
                    validation.distance
                            && FaceMeasure.faceAreaPercent(
                        analyzer.faceArea,
                        analyzer.previewSize,
                        FaceLivenessAnalyzer.toPortraitSize(imageProxy),
                        face
                    ) > analyzer.config.tooCloseThreshold -> FaceIssue.FaceTooClose to null

                    validation.distance
                            && FaceMeasure.faceAreaPercent(
                        analyzer.faceArea,
                        analyzer.previewSize,
                        FaceLivenessAnalyzer.toPortraitSize(imageProxy),
                        face
                    ) < analyzer.config.tooFarThreshold -> FaceIssue.FaceTooFar to null

                    // The tilt issue is raised while the device has a tilt sensor and it does not
                    // report the device upright.
                    validation.deviceTilt
                            && analyzer.hasTiltSensor && !analyzer.isUpright -> FaceIssue.DeviceNotUpright to null

                    // Brightness is measured again only every 10 frames; in between the last result is reused
                    validation.brightness && run {
                        // FaceMeasure's counters and cached results are accessed through the type,
                        // not this instance, so they carry over between frames. Trace from 0:
                        // calls with the counter at 0 to 9 return the cached flag, and the call at
                        // 10 measures and resets the counter. One measurement is made every 11
                        // calls.
                        val minBrightness = analyzer.config.minBrightness
                        if (FaceMeasure.darkCheckCounter < 10) {
                            FaceMeasure.darkCheckCounter++
                            FaceMeasure.lastTooDark
                        } else {
                            val tooDark = FaceMeasure.brightnessPercent(face, imageProxy) < minBrightness
                            FaceMeasure.lastTooDark = tooDark
                            FaceMeasure.darkCheckCounter = 0
                            tooDark
                        }
                    } -> FaceIssue.FaceTooDark to null

                    // The bright check runs only when the dark check reported false, so
                    // brightCheckCounter advances only on those frames.
                    validation.brightness && run {
                        val maxBrightness = analyzer.config.maxBrightness
                        if (FaceMeasure.brightCheckCounter < 10) {
                            FaceMeasure.brightCheckCounter++
                            FaceMeasure.lastTooBright
                        } else {
                            val tooBright = FaceMeasure.brightnessPercent(face, imageProxy) > maxBrightness
                            FaceMeasure.lastTooBright = tooBright
                            FaceMeasure.brightCheckCounter = 0
                            tooBright
                        }
                    } -> FaceIssue.FaceTooBright to null

                    // The face count check comes last, so any earlier issue hides a second face.
                    validation.multipleFace && faces.size > 1 -> FaceIssue.FaceMultiple to null
                    else -> null to face
                }
            }
            // This branch is reached only when the frame has no face.
            validation.noFace -> {
                FaceIssue.FaceNotDetected to null
            }
            else -> {
                // With no face and no noFace rule, nothing is reported as an issue. Because the
                // face is also null, the hint is cleared below.
                null to null
            }
        }

        // When a gesture takes too long, the current frame is captured anyway
        val bypassEnabled = analyzer.config.bypassGestureCapture.useBypass
        // lastTimestamp stays 0 until a hold first completes, so the bypass can only fire after
        // that. Nothing in this method sets it back, so once the timeout has passed, every valid
        // frame triggers another bypass capture.
        val lastCaptureTime = analyzer.lastTimestamp
        // Example: onSecond 5 gives 5000 ms, and the bypass fires on a valid frame 5001 ms or more
        // after the last hold completed.
        val timeoutInMillis =
            analyzer.config.bypassGestureCapture.onSecond * 1000L
        if (bypassEnabled && lastCaptureTime > 0L) {
            val elapsedTime = System.currentTimeMillis() - lastCaptureTime
            if (elapsedTime > timeoutInMillis
                && validFace != null
                && faceIssue !in FaceLivenessAnalyzer.bypassBlockingIssues
            ) {
                // The frame is delivered as the expected gesture even though no detector matched
                // it.
                analyzer.stepHandler?.onStateCaptured(
                    analyzer.expectedGesture,
                    captureRotatedBitmap()
                )
            }
        }

        // A frame that is neither an issue nor a valid face clears any issue hint shown earlier.
        if (faceIssue == null && validFace == null) {
            analyzer.stepHandler?.apply {
                controller.callback?.let { callback ->
                    callback.onFaceIssue(null)
                }
            }
        }
        var flashColor: String? = null
        when {
            // Any issue restarts the blink and nod state machines, the hold timer and the colour
            // sequence. A gesture must then start over once the face is valid again.
            faceIssue != null -> {
                // A face issue resets all gesture tracking
                analyzer.blinkState.phase = TrackPhase.INITIAL
                // Resetting the baseline makes the nod tracker record a new one from the next face
                // that faces the camera.
                analyzer.nodState.apply {
                    phase = FacePhase.INITIAL
                    baselineAngleX = 0f
                }
                // Moving the start time to now means a hold must run its full interval again from
                // the next valid frame.
                analyzer.timingState.apply {
                    startTimeMillis = System.currentTimeMillis()
                    progressPercent = 0
                }
                // Clearing lastShownTime makes the colour sequence restart from the first colour
                // on the next valid frame.
                analyzer.flashState.finished = false
                analyzer.flashState.lastShownTime = 0L
                analyzer.flashState.index = 0
                analyzer.stepHandler?.apply {
                    controller.callback?.let { callback ->
                        callback.onFaceIssue(faceIssue)
                    }
                }
            }

            validFace != null -> {
                // Flash colours rotate every intervalMillis. Example: with 3 colours and a 2000 ms
                // interval, they show at 0 s, 2 s and 4 s. At 4 s the last one sets finished and
                // the index wraps to 0.
                if (analyzer.currentStep > 1
                    && analyzer.flashState.flashColors.isNotEmpty()
                ) {
                    // A colour moves on only when a valid frame arrives after the interval has
                    // passed, so gaps in detection stretch the schedule.
                    when {
                        analyzer.flashState.lastShownTime == 0L -> {
                            analyzer.flashState.lastShownTime = System.currentTimeMillis()
                            flashColor = analyzer.flashState.flashColors.getOrNull(
                                analyzer.flashState.index
                            )
                        }

                        System.currentTimeMillis() - analyzer.flashState.lastShownTime
                                >= analyzer.flashState.intervalMillis -> {
                            analyzer.flashState.lastShownTime = System.currentTimeMillis()
                            flashColor = if (analyzer.flashState.index
                                == analyzer.flashState.flashColors.lastIndex
                            ) {
                                analyzer.flashState.finished = true
                                analyzer.flashState.index = 0
                                analyzer.flashState.flashColors.last()
                            } else {
                                analyzer.flashState.index += 1
                                analyzer.flashState.flashColors.getOrNull(
                                    analyzer.flashState.index
                                )
                            }
                        }

                        else -> {
                            // Between switches, the colour at the current index is sent again each
                            // frame so the display stays steady.
                            flashColor = analyzer.flashState.flashColors.getOrNull(
                                analyzer.flashState.index
                            )
                        }
                    }
                }
                // Progress is sent on every valid frame, with no hold percentage. The hold
                // gestures send a second update below that includes the percentage.
                analyzer.stepHandler?.apply {
                    controller.callback?.let { callback ->
                        val stepGesture = controller.states[controller.stepIndex]
                        callback.onGestureProgress(
                            stepGesture,
                            null,
                            flashColor
                        )
                    }
                }

                // Once the colours are done, or there are none, a result held from an earlier
                // frame is delivered once. It is then cleared and this frame stops here.
                if (analyzer.currentStep > 1
                    && (analyzer.flashState.flashColors.isEmpty() || analyzer.flashState.finished)
                ) {
                    // The early return skips gesture detection for this frame, so the next frame
                    // starts clean with no held result.
                    if (analyzer.lastResult != null) {
                        analyzer.stepHandler?.onStateCaptured(
                            analyzer.lastResult!!.first,
                            analyzer.lastResult!!.second
                        )
                        analyzer.lastResult = null
                        return
                    }
                }

                // The detector matches only the expected gesture. Any other movement gives NONE.
                val thresholds = analyzer.config.gestureThreshold
                val detectedGesture = when (analyzer.expectedGesture) {
                    LivenessGesture.NONE -> LivenessGesture.NONE

                    LivenessGesture.FACING_FORWARD, LivenessGesture.HOLD_STILL -> {
                        // In one-step mode both hold gestures use the single-shot duration,
                        // whatever the step number.
                        val isOneStep = analyzer.config.singleShotMode == StepMode.OneStep
                        // These values are compared directly with elapsed milliseconds. A zero
                        // singleShotCaptureSeconds falls back to 500. FACING_FORWARD after the
                        // first step in multi-step mode gets 0, so any elapsed time
                        // completes the hold.
                        val captureIntervalMillis = when {
                            isOneStep ->
                                analyzer.config.singleShotCaptureSeconds.takeIf { it != 0L } ?: 500L
                            analyzer.expectedGesture == LivenessGesture.FACING_FORWARD
                                    && analyzer.currentStep == 1 -> analyzer.config.firstFaceCaptureSeconds
                            analyzer.expectedGesture == LivenessGesture.HOLD_STILL ->
                                analyzer.config.singleShotCaptureSeconds.takeIf { it != 0L } ?: 500L
                            else -> 0L
                        }

                        // progressPercent is read before this frame updates it below, so the
                        // reported value lags by one frame. Example: in one-step mode with a 500
                        // ms interval and 250 ms elapsed at the previous frame, 50 is reported.
                        val holdProgress = when {
                            !isOneStep && analyzer.expectedGesture != LivenessGesture.HOLD_STILL -> null
                            analyzer.expectedGesture == LivenessGesture.FACING_FORWARD    ||
                                    analyzer.expectedGesture == LivenessGesture.HOLD_STILL ||
                                    isOneStep -> {
                                analyzer.timingState.progressPercent
                            }

                            else -> null
                        }
                        analyzer.stepHandler?.apply {
                            controller.callback?.let { callback ->
                                val stepGesture = controller.states[controller.stepIndex]
                                callback.onGestureProgress(
                                    stepGesture,
                                    holdProgress,
                                    flashColor
                                )
                            }
                        }

                        val timingState = analyzer.timingState
                        // Looking away restarts the hold, so the face must keep facing the camera
                        // for the whole interval.
                        val holdCompleted = if (validFace.isFacingCamera()) {
                            val elapsed = System.currentTimeMillis() - timingState.startTimeMillis
                            // Example: 300 ms elapsed against 500 ms gives 60. With an interval of
                            // 0, the float division gives Infinity or NaN, which toInt turns into
                            // Int.MAX_VALUE or 0.
                            timingState.progressPercent =
                                (elapsed.toFloat() / captureIntervalMillis * 100).toInt()
                            if (elapsed > captureIntervalMillis) {
                                timingState.startTimeMillis = System.currentTimeMillis()
                                timingState.progressPercent = 0
                                true
                            } else false
                        } else {
                            timingState.startTimeMillis = System.currentTimeMillis()
                            timingState.progressPercent = 0
                            false
                        }

                        if (holdCompleted) {
                            // Recording the completion time arms the bypass timer above.
                            analyzer.lastTimestamp = System.currentTimeMillis()
                            analyzer.expectedGesture
                        } else LivenessGesture.NONE
                    }

                    LivenessGesture.TURN_LEFT -> {
                        // The positive yaw is clamped to 0 to 50 degrees and scaled to a
                        // percentage. Example: 30 degrees gives 60, and any yaw of 50 or more
                        // gives 100.
                        val turnPercent = validFace.headEulerAngleY.coerceIn(0f, 50f) / 50f * 100f
                        if (validFace.isHeadUpright() && turnPercent >= thresholds.turnLeft)
                            LivenessGesture.TURN_LEFT
                        else LivenessGesture.NONE
                    }

                    LivenessGesture.TURN_LEFT_30_DEGREE -> {
                        // Same scale as TURN_LEFT, but compared with the turnLeft30Degree
                        // threshold.
                        val turnPercent = validFace.headEulerAngleY.coerceIn(0f, 50f) / 50f * 100f
                        if (validFace.isHeadUpright() && turnPercent >= thresholds.turnLeft30Degree)
                            LivenessGesture.TURN_LEFT_30_DEGREE
                        else LivenessGesture.NONE
                    }

                    LivenessGesture.TURN_RIGHT -> {
                        // Only negative yaw counts here: it is clamped to -50 to 0 and its size
                        // scaled. Example: -20 degrees gives 40, and any positive yaw gives 0.
                        val turnPercent =
                            abs(validFace.headEulerAngleY.coerceIn(-50f, 0f)) / 50f * 100f
                        if (validFace.isHeadUpright() && turnPercent >= thresholds.turnRight)
                            LivenessGesture.TURN_RIGHT
                        else LivenessGesture.NONE
                    }

                    LivenessGesture.TURN_RIGHT_30_DEGREE -> {
                        // Same scale as TURN_RIGHT, but compared with the turnRight30Degree
                        // threshold.
                        val turnPercent =
                            abs(validFace.headEulerAngleY.coerceIn(-50f, 0f)) / 50f * 100f
                        if (validFace.isHeadUpright() && turnPercent >= thresholds.turnRight30Degree)
                            LivenessGesture.TURN_RIGHT_30_DEGREE
                        else LivenessGesture.NONE
                    }

                    LivenessGesture.SMILE -> {
                        // A missing smile probability counts as 0. Example: 0.8 gives 80.
                        val smilePercent = (validFace.smilingProbability ?: 0f) / 1.0f * 100f
                        if (validFace.isFacingCamera() && smilePercent >= thresholds.smile)
                            LivenessGesture.SMILE
                        else LivenessGesture.NONE
                    }

                    LivenessGesture.OPEN_MOUTH -> {
                        val mouthValue = try {
                            // Point index 4 of the lower edge of the upper lip and the upper edge
                            // of the lower lip gives the mouth gap in image pixels.
                            val upperLip = validFace.getContour(FaceContour.UPPER_LIP_BOTTOM)
                                ?.points
                                ?: emptyList()
                            val lowerLip = validFace.getContour(FaceContour.LOWER_LIP_TOP)
                                ?.points
                                ?: emptyList()
                            val upperX = upperLip[4].x
                            val upperY = upperLip[4].y
                            val lowerX = lowerLip[4].x
                            val lowerY = lowerLip[4].y
                            val dx = lowerX - upperX
                            val dy = lowerY - upperY
                            // The gap is clamped to 60 px and turned into a percentage. Example:
                            // 30 px gives 50, and 60 px or more gives 100.
                            sqrt(dy * dy + dx * dx).coerceIn(0f, 60f) / 60f * 100f
                        } catch (e: Exception) {
                            // A missing contour becomes an empty list, and indexing it, or a
                            // contour with fewer than five points, throws. Either way the mouth
                            // counts as closed.
                            0f
                        }
                        if (validFace.isFacingCamera() && mouthValue >= thresholds.openMouth) LivenessGesture.OPEN_MOUTH
                        else LivenessGesture.NONE
                    }

                    LivenessGesture.BLINK_EYE -> {
                        val blinkThreshold = analyzer.config.gestureThreshold.blinkEyes

                        // The blink tracker needs eyes open, then closed, then open again, over at
                        // least three frames. Only the last transition reports a blink, and it
                        // also resets the tracker for another blink.
                        val blinked = when (analyzer.blinkState.phase) {
                            TrackPhase.INITIAL -> {
                                if (validFace.isEyesOpenEnough(blinkThreshold.openEyes)) {
                                    analyzer.blinkState.phase = TrackPhase.FIRST_OPEN
                                }
                                false
                            }

                            TrackPhase.FIRST_OPEN -> {
                                val blinkCloseThreshold = blinkThreshold.closeEyes
                                val leftOpen = validFace.leftEyeOpenProbability ?: 0f
                                // The open probability of both eyes is averaged and turned into a
                                // percentage, with a missing value counted as 0. Example: left 0.1
                                // and right 0.2 gives 15, which counts as closed when closeEyes is
                                // 15 or more.
                                val openPercentage =
                                    ((validFace.rightEyeOpenProbability ?: 0f) + leftOpen) / 2 * 100
                                if (validFace.isFacingCamera()
                                    && openPercentage <= blinkCloseThreshold
                                ) {
                                    analyzer.blinkState.phase = TrackPhase.CLOSE
                                }
                                false
                            }

                            TrackPhase.CLOSE -> {
                                if (validFace.isEyesOpenEnough(blinkThreshold.openEyes)) {
                                    analyzer.blinkState.phase = TrackPhase.INITIAL
                                    true
                                } else {
                                    false
                                }
                            }
                        }
                        if (blinked) LivenessGesture.BLINK_EYE else LivenessGesture.NONE
                    }

                    LivenessGesture.NOD_TWICE -> {
                        val nodDownThreshold = analyzer.config.gestureThreshold.nodTwice
                        // Each nod is a move away from the recorded baseline pitch and a return to
                        // facing the camera. The second nod reuses the baseline taken in INITIAL,
                        // and only the final return reports the gesture.
                        val nodded = when (analyzer.nodState.phase) {
                            FacePhase.INITIAL -> {
                                if (validFace.isFacingCamera()) {
                                    analyzer.nodState.baselineAngleX = validFace.headEulerAngleX
                                    analyzer.nodState.phase = FacePhase.FIRST_STRAIGHT
                                }
                                false
                            }

                            FacePhase.FIRST_STRAIGHT -> {
                                if (validFace.isFaceOriented(
                                        nodDownThreshold,
                                        analyzer.nodState.baselineAngleX
                                    )
                                ) {
                                    analyzer.nodState.phase = FacePhase.FIRST_NOD_DOWN
                                }
                                false
                            }

                            FacePhase.FIRST_NOD_DOWN -> {
                                if (validFace.isFacingCamera()) {
                                    analyzer.nodState.phase = FacePhase.SECOND_STRAIGHT
                                }
                                false
                            }

                            FacePhase.SECOND_STRAIGHT -> {
                                if (validFace.isFaceOriented(
                                        nodDownThreshold,
                                        analyzer.nodState.baselineAngleX
                                    )
                                ) {
                                    analyzer.nodState.phase = FacePhase.SECOND_NOD_DOWN
                                }
                                false
                            }

                            FacePhase.SECOND_NOD_DOWN -> {
                                if (validFace.isFacingCamera()) {
                                    analyzer.nodState.phase = FacePhase.INITIAL
                                    true
                                } else false
                            }
                        }
                        if (nodded) LivenessGesture.NOD_TWICE else LivenessGesture.NONE
                    }
                }

                // A bitmap is made only for a detected gesture, so most frames skip the
                // conversion.
                val returnBitmap = if (detectedGesture != LivenessGesture.NONE)
                    captureRotatedBitmap()
                else null

                // A newer match replaces any held result, so the latest frame is the one delivered
                // once the colours finish.
                if ((analyzer.currentStep > 1) &&
                    detectedGesture == analyzer.expectedGesture &&
                    returnBitmap != null
                ) {
                    // The first step never stores a result here; it sends its outcome directly
                    // below.
                    analyzer.lastResult = detectedGesture to returnBitmap
                }

                // While colours are still rotating, the result waits in lastResult instead of
                // being sent. The first step never waits.
                if (analyzer.currentStep != 1
                    && analyzer.flashState.flashColors.isNotEmpty()
                    && !analyzer.flashState.finished
                ) {
                    return
                }
                // Reached on every valid frame of the first step, and on later steps once the
                // colours are done. A frame with no gesture sends NONE with a null bitmap.
                analyzer.stepHandler?.onStateCaptured(detectedGesture, returnBitmap)
            }
        }
    }

    // Converts the frame to a bitmap turned upright by the frame's rotation
    private fun captureRotatedBitmap(): Bitmap {
        // The bitmap keeps the sensor orientation. The rotation matrix applied while copying turns
        // it upright. Example: at 90 degrees, width and height swap, and filtering is on for the
        // resampling.
        val bitmap = imageProxy.toBitmap()
        val degrees = imageProxy.imageInfo.rotationDegrees.toFloat()
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

}
