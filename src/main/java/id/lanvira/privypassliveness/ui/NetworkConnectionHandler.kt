package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.ui.common.LivenessDialogs

class NetworkConnectionHandler(private val fragment: LivenessCameraAutoCaptureFragment) : (Boolean) -> Unit {
    override fun invoke(isNetworkConnected: Boolean) {
        // Reconnecting closes every liveness dialog, and nothing else happens on that path.
        if (isNetworkConnected) {
            LivenessDialogs.dismissAll()
            return
        }
        // Once a liveness result exists, a lost network shows no connection error toast.
        if (fragment.viewModel.value.livenessResult != null) return
        fragment.showConnectionErrorToast()
    }
}
