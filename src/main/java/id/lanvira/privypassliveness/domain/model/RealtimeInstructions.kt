/*
 * Groups the localized messages shown during a liveness check: feedback on lighting, face
 * position, distance, face count and device tilt, plus gesture prompts such as blinking, nodding,
 * smiling and turning the head.
 */
package id.lanvira.privypassliveness.domain.model

data class RealtimeInstructions(
    val tooDark: LocalizedText,
    val tooBright: LocalizedText,
    val blinkEye: LocalizedText,
    val facingForward: LocalizedText,
    val holdStill: LocalizedText,
    val faceInsideCircle: LocalizedText,
    val faceUndetected: LocalizedText,
    val faceTooClose: LocalizedText,
    val faceTooFar: LocalizedText,
    val nodTwice: LocalizedText,
    val onlyOneFace: LocalizedText,
    val openMouth: LocalizedText,
    val smile: LocalizedText,
    val turnLeft: LocalizedText,
    val turnLeft30Degree: LocalizedText,
    val turnRight: LocalizedText,
    val turnRight30Degree: LocalizedText,
    val deviceTilt: LocalizedText,
)
