/*
 * Wraps the capture fragment's restart as a no-argument callback.
 */
package id.lanvira.privypassliveness.ui

internal class FragmentRestartAction(private val fragment: LivenessCameraAutoCaptureFragment) : () -> Unit {
    override fun invoke() {
        fragment.triggerFragmentRestart()
    }
}
