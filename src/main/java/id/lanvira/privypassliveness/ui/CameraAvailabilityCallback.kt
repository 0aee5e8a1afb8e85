/*
 * Relays camera2 availability events into the activity view model's cameraAvailableLiveData flag
 * as true or false.
 */
package id.lanvira.privypassliveness.ui

import android.hardware.camera2.CameraManager

internal class CameraAvailabilityCallback(
    private val activity: LivenessMainActivity
) : CameraManager.AvailabilityCallback() {

    override fun onCameraAvailable(cameraId: String) {
        super.onCameraAvailable(cameraId)
        // There is no cameraId filter, so an event for any camera overwrites the one shared flag
        // and the latest event wins.
        activity.viewModel.cameraAvailableLiveData.postValue(true)
    }

    override fun onCameraUnavailable(cameraId: String) {
        super.onCameraUnavailable(cameraId)
        activity.viewModel.cameraAvailableLiveData.postValue(false)
    }
}
