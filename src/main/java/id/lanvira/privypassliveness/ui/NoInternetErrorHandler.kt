/*
 * Reports NO_INTERNET to the fragment first, then launches the view model's retry on its own scope
 * on the IO dispatcher.
 */
package id.lanvira.privypassliveness.ui

import androidx.lifecycle.viewModelScope
import id.lanvira.privypassliveness.builder.LivenessError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoInternetErrorHandler(
    private val fragment: LivenessImplementAssetFragment,
) : Function0<Any?> {

    override fun invoke() {
        fragment.reportError(LivenessError.NO_INTERNET)
        val vm = fragment.viewModel
        vm.viewModelScope.launch(Dispatchers.IO) { vm.retry() }
    }
}
