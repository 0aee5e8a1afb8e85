package id.lanvira.privypassliveness.core.faceanalyzer

import com.google.mlkit.vision.face.Face
import kotlin.math.abs

object FaceChecks {

  public fun isFaceOriented(
    face: Face,
    degree: Float,
    pitch: Float,
  ): Boolean {
    val currentAngleY = face.headEulerAngleY
    val currentAngleZ = face.headEulerAngleZ
    // Score 0..100: X minus pitch, clamped to -20..0, as a share of 20. X=-10 with pitch 0 gives
    // 50. Any X above pitch gives 0.
    val currentPitch = (
      abs((face.headEulerAngleX - pitch).coerceIn(-20f, 0f)) / 20f
      ) * 100f
    return currentAngleY in -10f..10f &&
      currentAngleZ in -10f..10f &&
      currentPitch >= degree
  }

  public fun isEyesOpenEnough(
    face: Face,
    eyesThreshold: Float,
  ): Boolean {
    // A missing probability counts as closed. Values 0.8 and 0.6 give a score of 70.
    val leftEye = face.leftEyeOpenProbability ?: 0f
    val rightEye = face.rightEyeOpenProbability ?: 0f
    val eyeScore = ((leftEye + rightEye) / 2f) * 100f
    return isFacingCamera(face) && eyeScore >= eyesThreshold
  }

  public fun isFacingCamera(face: Face): Boolean = isHeadUpright(face) &&
    face.headEulerAngleY in -10f..10f

  public fun isHeadUpright(face: Face): Boolean {
    val angleX = face.headEulerAngleX
    val angleZ = face.headEulerAngleZ
    return (angleX in -10f..10f) &&
      (angleZ in -10f..10f)
  }
}
