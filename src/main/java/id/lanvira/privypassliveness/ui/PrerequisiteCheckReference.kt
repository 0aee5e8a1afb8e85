/*
 * Exposes the fragment's checkPrerequisiteLiveness as a no-argument callback.
 */
package id.lanvira.privypassliveness.ui

class PrerequisiteCheckReference(
    private val fragment: LivenessCameraAutoCaptureFragment
) : () -> Unit {
    override operator fun invoke() {
        fragment.checkPrerequisiteLiveness()
    }
}
