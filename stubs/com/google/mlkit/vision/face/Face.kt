// Stand-in for ML Kit's Face and FaceContour (com.google.mlkit:face-detection, not served): a face
// as the detector reports it: its box in the frame, head angles, eye and smile probabilities, and
// its contours.
package com.google.mlkit.vision.face

import android.graphics.PointF
import android.graphics.Rect

/**
 * Built directly, unlike ML Kit's Face, and it has no landmarks or tracking id.
 */
class Face(
    val boundingBox: Rect,
    val headEulerAngleX: Float = 0f,
    val headEulerAngleY: Float = 0f,
    val headEulerAngleZ: Float = 0f,
    val leftEyeOpenProbability: Float? = null,
    val rightEyeOpenProbability: Float? = null,
    val smilingProbability: Float? = null,
    private val contours: List<FaceContour> = emptyList(),
) {
    fun getContour(type: Int): FaceContour? = contours.firstOrNull { it.faceContourType == type }
}

class FaceContour(val faceContourType: Int, val points: List<PointF>) {
    companion object {
        const val UPPER_LIP_BOTTOM = 9
        const val LOWER_LIP_TOP = 10
    }
}
