package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.builder.LivenessError

/**
 * Reports CAMERA_DENIED first, then restarts the fragment.
 */
internal class CameraDeniedAction(private val fragment: LivenessCameraAutoCaptureFragment) : () -> Unit {
    override fun invoke() {
        fragment.reportError(LivenessError.CAMERA_DENIED)
        fragment.triggerFragmentRestart()
    }
}
