/*
 * Shows a loading screen, styled with the builder's colours, while the shared view model prepares
 * its assets. onViewCreated starts implementAsset on the IO dispatcher, and the preparation state
 * is observed through preparationLiveData. On failure, navigateToError either opens the error
 * screen or shows a dialog whose retry starts the preparation again. Dialogs from LivenessDialogs
 * are dismissed when the view is destroyed.
 */
package id.lanvira.privypassliveness.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.databinding.LivenessFragmentImplementAssetBinding
import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.domain.model.getLocalizedString
import id.lanvira.privypassliveness.ui.base.BaseFragment
import id.lanvira.privypassliveness.ui.common.LivenessDialogs
import id.lanvira.privypassliveness.ui.utils.ColorUtils
import id.lanvira.privypassliveness.ui.utils.navigateSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LivenessImplementAssetFragment : BaseFragment<LivenessFragmentImplementAssetBinding>() {

    override fun setupView() {
        val viewBinding = binding
        if (viewBinding != null) {
            LivenessConfig.loadingIndicatorColor?.let {
                viewBinding.livenessProgress.indeterminateTintList = ColorStateList.valueOf(it)
            }
            LivenessConfig.backgroundColor?.let { viewBinding.root.setBackgroundColor(it) }
            LivenessConfig.loadingIndicatorTitleColor?.let { viewBinding.livenessLoadingText.setTextColor(it) }
            viewBinding.livenessLoadingText.text =
                language.getLocalizedString(requireContext(), R.string.liveness_text_preparing)
        }
    }

    override fun inflateBinding(): ViewBinding = LivenessFragmentImplementAssetBinding.inflate(layoutInflater)

    override fun observeViewModel() {
        viewModel.value.preparationLiveData.observe(viewLifecycleOwner, ImplementAssetStateObserverAdapter(ImplementAssetStateHandler(this)))
    }

    override fun onDestroyView() {
        // Dismisses any dialog shown from navigateToError so it does not stay attached to a screen
        // whose view is gone.
        LivenessDialogs.dismissAll()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.white), false)
        // White is applied first as the default; a configured background colour then overrides it,
        // with the icon style chosen by ColorUtils.isColorDark.
        LivenessConfig.backgroundColor?.let { setStatusBarColor(it, ColorUtils.isColorDark(it)) }
        val value = viewModel.value
        // Runs in viewModelScope rather than the view's lifecycle, so the preparation keeps going
        // if this view is destroyed first.
        value.viewModelScope.launch(Dispatchers.IO) { value.implementAsset() }
    }

    companion object {
        /**
         * Opens the error screen when the flow shows a close button, otherwise shows the
         * dialog whose retry action starts the asset preparation again.
         */
        fun navigateToError(
            fragment: LivenessImplementAssetFragment,
            isNetworkError: Boolean,
            isRestricted: Boolean,
            errorCode: Int,
            errorMessage: String?,
        ) {
            // A null LiveData value counts as false, so the dialog path is taken until the flow
            // reports that a close button is allowed.
            if (fragment.viewModel.value.showCloseButton.value == true) {
                // These keys match the lazy arguments read by LivenessErrorFragment. The camera
                // and out-of-memory flags are not passed, so they default to false there, and
                // show_close_button is always true on this path.
                val bundle = bundleOf(
                    "is_network_error" to isNetworkError,
                    "is_restricted" to isRestricted,
                    "error_code" to errorCode,
                    "error_message" to errorMessage,
                    "show_close_button" to true,
                )
                fragment.findNavController().navigateSafely(
                    R.id.action_livenessImplementAsset_to_livenessError,
                    bundle,
                )
                return
            }
            val ctx = fragment.requireContext()
            // Retrying relaunches implementAsset on the IO dispatcher in viewModelScope, as
            // onViewCreated does, without leaving this screen.
            LivenessDialogs.show(
                ctx,
                fragment.language,
                onButtonClick = {
                    val value = fragment.viewModel.value
                    value.viewModelScope.launch(Dispatchers.IO) { value.implementAsset() }
                },
            )
        }
    }
}
