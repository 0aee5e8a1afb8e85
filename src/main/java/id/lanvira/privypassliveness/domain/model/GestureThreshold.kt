/*
 * Holds one Float threshold for each liveness gesture, with blinking handled by a nested BlinkEyes
 * value. DEFAULT supplies all of them when no other values are given.
 */
package id.lanvira.privypassliveness.domain.model

data class GestureThreshold(
    val smile: Float,
    val blinkEyes: BlinkEyes,
    val openMouth: Float,
    val nodTwice: Float,
    val turnRight: Float,
    val turnLeft: Float,
    val turnRight30Degree: Float,
    val turnLeft30Degree: Float,
    val turnRightOrLeft: Float,
) {
    companion object {
        /**
         * The two 30-degree turns default to 60, above the 45 used for the plain right, left and
         * either-side turns.
         */
        val DEFAULT = GestureThreshold(
            smile = 85.0f,
            blinkEyes = BlinkEyes.DEFAULT,
            openMouth = 50.0f,
            nodTwice = 50.0f,
            turnRight = 45.0f,
            turnLeft = 45.0f,
            turnRight30Degree = 60.0f,
            turnLeft30Degree = 60.0f,
            turnRightOrLeft = 45.0f,
        )
    }
}
