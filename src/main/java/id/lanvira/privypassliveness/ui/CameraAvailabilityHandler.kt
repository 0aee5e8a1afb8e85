/*
 * Pauses the fragment through onPause only when the flag is true, the capture state is
 * TransactionSuccess and the camera controller has a non-null timer; otherwise nothing happens.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.ui.viewmodel.TransactionSuccess

class CameraAvailabilityHandler(private val fragment: LivenessCameraAutoCaptureFragment) : (Boolean) -> Unit {
    override fun invoke(isCameraAvailable: Boolean) {
        val state = fragment.viewModel.value.captureLiveData.value
        if (state is TransactionSuccess) {
            if ((fragment.cameraController?.timer) != null) {
                if (isCameraAvailable) {
                    fragment.onPause()
                }
            }
        }
    }
}
