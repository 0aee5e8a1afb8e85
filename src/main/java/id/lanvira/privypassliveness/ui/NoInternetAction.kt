package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.builder.LivenessError

/**
 * Reports NO_INTERNET first, then restarts the fragment.
 */
internal class NoInternetAction(private val fragment: LivenessCameraAutoCaptureFragment) : () -> Unit {
    override fun invoke() {
        fragment.reportError(LivenessError.NO_INTERNET)
        fragment.triggerFragmentRestart()
    }
}
