package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.builder.LivenessError

internal class CameraSessionTimeoutAction(
    private val fragment: LivenessCameraAutoCaptureFragment
) : () -> Unit {
    /**
     * Reports SESSION_TIMEOUT first, then restarts the camera.
     */
    override fun invoke() {
        fragment.reportError(LivenessError.SESSION_TIMEOUT)
        fragment.startCamera()
    }
}
