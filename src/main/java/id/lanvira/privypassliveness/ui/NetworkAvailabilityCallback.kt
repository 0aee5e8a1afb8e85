/*
 * Mirrors network connectivity callbacks into the activity view model's networkAvailableLiveData
 * flag as true or false.
 */
package id.lanvira.privypassliveness.ui

import android.net.ConnectivityManager
import android.net.Network

internal class NetworkAvailabilityCallback(
    private val activity: LivenessMainActivity
) : ConnectivityManager.NetworkCallback() {

   override fun onAvailable(network: Network) {
      super.onAvailable(network)
      activity.viewModel.networkAvailableLiveData.postValue(true)
   }

   override fun onLost(network: Network) {
      super.onLost(network)
      // The loss of any one network posts false, even if another network is still up.
      activity.viewModel.networkAvailableLiveData.postValue(false)
   }
}
