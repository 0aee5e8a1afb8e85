// Stand-in for ML Kit's vision InputImage (com.google.mlkit:vision-common, not served): the camera
// frame a detector is given, with its rotation.
package com.google.mlkit.vision.common

import android.media.Image

/**
 * Accepts any rotation, unlike ML Kit, which rejects all but 0, 90, 180 and 270.
 */
class InputImage private constructor(val mediaImage: Image, val rotationDegrees: Int) {
    companion object {
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int) = InputImage(image, rotationDegrees)
    }
}
