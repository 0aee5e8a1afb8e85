/*
 * Groups the capture timings, brightness and distance limits, and per-step validation, gesture and
 * bypass settings into one immutable value. Equality, hashing and copy come from the data class,
 * and only toString is replaced.
 */
package id.lanvira.privypassliveness.core.faceanalyzer

import id.lanvira.privypassliveness.domain.model.BypassGestureCapture
import id.lanvira.privypassliveness.domain.model.FaceValidation
import id.lanvira.privypassliveness.domain.model.GestureThreshold
import id.lanvira.privypassliveness.domain.model.StepMode

/**
 * Every field is a read-only val. Nothing checks that minBrightness is below maxBrightness or how
 * tooFarThreshold relates to tooCloseThreshold.
 */
data class FaceAnalyzerConfig(
    val firstFaceCaptureSeconds: Long,
    val singleShotCaptureSeconds: Long,

    val maxBrightness: Float,
    val minBrightness: Float,

    val tooFarThreshold: Float,
    val tooCloseThreshold: Float,

    val firstFaceValidation: FaceValidation,
    val secondFaceValidation: FaceValidation,
    val singleShotMode: StepMode,
    val gestureThreshold: GestureThreshold,
    val bypassGestureCapture: BypassGestureCapture
) {
    /**
     * Labels the output "Configuration" instead of the class name and lists all eleven fields in
     * declaration order.
     */
    override fun toString(): String {
        return "Configuration(" +
                "firstFaceCaptureSeconds=$firstFaceCaptureSeconds, " +
                "singleShotCaptureSeconds=$singleShotCaptureSeconds, " +
                "maxBrightness=$maxBrightness, " +
                "minBrightness=$minBrightness, " +
                "tooFarThreshold=$tooFarThreshold, " +
                "tooCloseThreshold=$tooCloseThreshold, " +
                "firstFaceValidation=$firstFaceValidation, " +
                "secondFaceValidation=$secondFaceValidation, " +
                "singleShotMode=$singleShotMode, " +
                "gestureThreshold=$gestureThreshold, " +
                "bypassGestureCapture=$bypassGestureCapture" +
                ")"
    }
}
