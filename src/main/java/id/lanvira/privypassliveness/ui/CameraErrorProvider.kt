/*
 * Reads the camera-error flag from the fragment's arguments, and is false when the arguments or
 * the key are missing.
 */
package id.lanvira.privypassliveness.ui

internal class CameraErrorProvider(
    private val fragment: LivenessErrorFragment
) : () -> Boolean {
    override fun invoke(): Boolean {
        return fragment.arguments?.getBoolean("is_camera_error", false) ?: false
    }
}
