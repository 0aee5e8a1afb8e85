/*
 * Ignores modelClass and always builds a new LivenessViewModel.
 */
package id.lanvira.privypass_liveness

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LivenessViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LivenessViewModel() as T
}
