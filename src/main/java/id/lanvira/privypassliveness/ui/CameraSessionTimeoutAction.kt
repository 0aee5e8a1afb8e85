/*
 * When a camera session times out, this reports SESSION_TIMEOUT through BaseFragment first and
 * then restarts liveness on the same fragment.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.builder.LivenessError
import id.lanvira.privypassliveness.ui.base.BaseFragment

internal class CameraSessionTimeoutAction(
    private val fragment: LivenessCameraAutoCaptureFragment
) : () -> Unit {
    override fun invoke() {
        BaseFragment.sendError(LivenessError.SESSION_TIMEOUT)
        fragment.startLiveness()
    }
}
