/*
 * Reports the camera-denied error through BaseFragment.sendError, then restarts the capture
 * fragment, in that order, each time it runs.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.builder.LivenessError
import id.lanvira.privypassliveness.ui.base.BaseFragment

internal class CameraDeniedAction(private val fragment: LivenessCameraAutoCaptureFragment) : () -> Unit {
    override fun invoke() {
        BaseFragment.sendError(LivenessError.CAMERA_DENIED)
        fragment.triggerFragmentRestart()
    }
}
