/*
 * Pure checks on an ML Kit face's Euler angles and eye-open probabilities, each true only when
 * every bound in it holds. isEyesOpenEnough builds on isFacingCamera, which builds on
 * isHeadUpright.
 */
package id.lanvira.privypassliveness.core.faceanalyzer

import com.google.mlkit.vision.face.Face
import kotlin.math.abs

object FaceChecks {

  public fun Face.isFaceOriented(
    degree: Float,
    pitch: Float,
  ): Boolean {
    val currentAngleY = headEulerAngleY
    val currentAngleZ = headEulerAngleZ
    // Clamping X minus pitch to -20..0 maps it onto 0..100. For example, X of -5 with pitch 5
    // gives -10, which becomes 50, and any X above pitch gives 0.
    val currentPitch = (
      abs((headEulerAngleX - pitch).coerceIn(-20f, 0f)) / 20f
      ) * 100f
    return currentAngleY in -10f..10f &&
      currentAngleZ in -10f..10f &&
      currentPitch >= degree
  }

  public fun Face.isEyesOpenEnough(
    eyesThreshold: Float,
  ): Boolean {
    // A missing probability counts as a closed eye.
    val leftEye = leftEyeOpenProbability ?: 0f
    val rightEye = rightEyeOpenProbability ?: 0f
    val eyeScore = ((leftEye + rightEye) / 2f) * 100f
    return isFacingCamera() && eyeScore >= eyesThreshold
  }

  public fun Face.isFacingCamera(): Boolean = isHeadUpright() &&
    headEulerAngleY in -10f..10f

  public fun Face.isHeadUpright(): Boolean {
    val angleX = headEulerAngleX
    val angleZ = headEulerAngleZ
    return (angleX in -10f..10f) &&
      (angleZ in -10f..10f)
  }
}
