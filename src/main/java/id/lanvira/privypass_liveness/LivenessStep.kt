/*
 * The outer class holds nothing. CameraController maps each StepType to one gesture.
 */
package id.lanvira.privypass_liveness

/** The capture screen's steps, in the order the user makes them. */
class LivenessStep {
    enum class StepType { FACE_STRIGHT, RIGHT, LEFT, SMILE }
}
