/*
 * Routes each state from the asset check and SDK setup phases to an action on the fragment. Errors
 * from either phase go to the error screen with their network, restriction, code and message
 * details, while the checking and start states do nothing. The validating state launches the view
 * model's initialize on the IO dispatcher, and the processing state asks the view model to run
 * INIT_SDK_LIVENESS. A successful setup may start the accelerometer check and then picks the next
 * screen.
 */
package id.lanvira.privypassliveness.ui

import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.core.utils.DeviceUtils
import id.lanvira.privypassliveness.domain.model.LivenessStep
import id.lanvira.privypassliveness.ui.utils.navigateSafely
import id.lanvira.privypassliveness.ui.viewmodel.CheckingState
import id.lanvira.privypassliveness.ui.viewmodel.SetupError
import id.lanvira.privypassliveness.ui.viewmodel.ImplementAssetError
import id.lanvira.privypassliveness.ui.viewmodel.ImplementAssetState
import id.lanvira.privypassliveness.ui.viewmodel.LivenessSetupSuccess
import id.lanvira.privypassliveness.ui.viewmodel.ProcessingState
import id.lanvira.privypassliveness.ui.viewmodel.SetupResult
import id.lanvira.privypassliveness.ui.viewmodel.StartState
import id.lanvira.privypassliveness.ui.viewmodel.ValidatingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImplementAssetStateHandler(
    private val fragment: LivenessImplementAssetFragment,
) : (Any?) -> Unit {

    override fun invoke(state: Any?) {
        // The parameter is Any?, so null and values outside these two families match no branch and
        // are ignored.
        when (state) {
            is ImplementAssetState -> when (state) {
                CheckingState -> Unit
                is ImplementAssetError -> LivenessImplementAssetFragment.navigateToError(
                    fragment,
                    isNetworkError = state.isNetwork,
                    isRestricted = state.isRestricted,
                    errorCode = state.code,
                    errorMessage = state.message,
                )
                ValidatingState -> {
                    val vm = fragment.viewModel.value
                    // initialize runs on the view model's scope, so it is tied to the view model's
                    // lifetime rather than this fragment's view.
                    vm.viewModelScope.launch(Dispatchers.IO) { vm.initialize() }
                }
            }

            is SetupResult -> when (state) {
                StartState -> Unit
                is SetupError -> LivenessImplementAssetFragment.navigateToError(
                    fragment,
                    isNetworkError = state.isNetwork,
                    isRestricted = state.isRestricted,
                    errorCode = state.code,
                    errorMessage = state.message,
                )
                ProcessingState -> fragment.viewModel.value.handleEvent(LivenessStep.INIT_SDK_LIVENESS)
                is LivenessSetupSuccess -> {
                    val accel = state.livenessSetup.basicSetup.accelerometerCheck
                    // The listener starts only when the setup enables it and the host is a
                    // LivenessMainActivity; otherwise the safe calls skip it. It starts before the
                    // emulator check below.
                    if (accel.enabled) {
                        (fragment.activity as? LivenessMainActivity)
                            ?.emulatorAccelerometerCheck
                            ?.startListening(accel.sampleSize, accel.threshold)
                    }

                    // Branch order sets priority. An emulator always goes to the error screen with
                    // is_out_of_memory true, even when NFC or boarding is configured. After that
                    // comes NFC, then boarding, and otherwise auto capture.
                    if (DeviceUtils.isEmulator()) {
                        fragment.findNavController().navigateSafely(
                            R.id.action_livenessImplementAsset_to_livenessError,
                            bundleOf("is_out_of_memory" to true),
                        )
                    } else if (fragment.sessionConfig.useNfc) {
                        fragment.findNavController().navigateSafely(
                            R.id.action_livenessImplementAsset_to_livenessNFC,
                        )
                    } else if (fragment.uiConfig.configs.showBoarding) {
                        fragment.findNavController().navigateSafely(
                            R.id.action_livenessImplementAsset_to_livenessBoarding,
                        )
                    } else {
                        fragment.findNavController().navigateSafely(
                            R.id.action_livenessImplementAsset_to_livenessCameraAutoCapture,
                        )
                    }
                }
            }
        }
    }
}
