// Stand-in for ML Kit face detection (com.google.mlkit:face-detection, not served): FaceDetection,
// FaceDetector, FaceDetectorOptions. There is no model here: a camera frame carries the faces that are
// in front of the lens (`carry`, given by the camera stand-in or a test), and the detector reports
// them, leaving out those narrower than the options' smallest face size.
package com.google.mlkit.vision.face

import android.media.Image
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import java.util.Collections
import java.util.WeakHashMap

object FaceDetection {
    private val scenes: MutableMap<Image, List<Face>> = Collections.synchronizedMap(WeakHashMap())

    /** The faces [image] shows. */
    @JvmStatic
    fun carry(image: Image, faces: List<Face>) {
        scenes[image] = faces
    }

    @JvmStatic
    fun getClient(options: FaceDetectorOptions) = FaceDetector(options)

    internal fun facesIn(image: Image): List<Face> = scenes[image].orEmpty()
}

class FaceDetector internal constructor(private val options: FaceDetectorOptions) {
    private var closed = false

    fun process(image: InputImage): Task<List<Face>> {
        if (closed) return Tasks.forException(IllegalStateException("detector is closed"))
        // Rotated a quarter turn, the frame's width is its height.
        val width = if (image.rotationDegrees % 180 == 0) image.mediaImage.width else image.mediaImage.height
        return Tasks.forResult(FaceDetection.facesIn(image.mediaImage).filter { it.boundingBox.width() >= options.minFaceSize * width })
    }

    fun close() {
        closed = true
    }
}

class FaceDetectorOptions private constructor(val minFaceSize: Float) {
    class Builder {
        private var minFaceSize = 0.1f
        /**
         * The modes and tracking are ignored here, but ML Kit's detector applies them.
         */
        fun setPerformanceMode(mode: Int) = this
        fun setContourMode(mode: Int) = this
        fun setClassificationMode(mode: Int) = this
        fun setMinFaceSize(size: Float) = apply { minFaceSize = size }
        fun enableTracking() = this
        fun build() = FaceDetectorOptions(minFaceSize)
    }

    companion object {
        const val PERFORMANCE_MODE_FAST = 1
        const val CONTOUR_MODE_ALL = 2
        const val CLASSIFICATION_MODE_ALL = 2
    }
}
