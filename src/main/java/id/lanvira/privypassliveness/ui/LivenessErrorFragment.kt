/*
 * Renders a failure screen from the navigation arguments and the backend wording, and reports the
 * failure to the host when the user leaves. showError picks one message set by checking the flags
 * and the error code in a fixed order. It then passes the chosen wording, fallback strings,
 * optional code and icon to showErrorContent, which writes them into the binding. When the view
 * model's wording has never been set, onViewCreated renders with default wording; otherwise
 * rendering comes from the setup observer. onBack maps the same flags to a LivenessError before
 * delegating to the base navigation.
 */
package id.lanvira.privypassliveness.ui

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.databinding.LivenessFragmentErrorBinding
import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.builder.LivenessError
import id.lanvira.privypassliveness.domain.model.ErrorDescription
import id.lanvira.privypassliveness.domain.model.WordingError
import id.lanvira.privypassliveness.domain.model.getDescriptionOrDefault
import id.lanvira.privypassliveness.domain.model.getLocalizedString
import id.lanvira.privypassliveness.ui.base.BaseFragment
import id.lanvira.privypassliveness.ui.utils.ColorUtils

class LivenessErrorFragment : BaseFragment<LivenessFragmentErrorBinding>() {

    /**
     * Missing arguments default to 0 or false, so a screen opened without a bundle falls through
     * showError to the generic something-went-wrong content with code 0.
     */
    val errorCode: Int by lazy { arguments?.getInt("error_code") ?: 0 }
    val errorMessage: String by lazy { arguments?.getString("error_message").orEmpty() }
    val isRestricted: Boolean by lazy { arguments?.getBoolean("is_restricted") ?: false }
    val isNetworkError: Boolean by lazy { arguments?.getBoolean("is_network_error") ?: false }
    val showCloseButton: Boolean by lazy { arguments?.getBoolean("show_close_button") ?: false }
    val isCameraError: Boolean by lazy { arguments?.getBoolean("is_camera_error") ?: false }
    val isOutOfMemory: Boolean by lazy { arguments?.getBoolean("is_out_of_memory") ?: false }

    /**
     * Each text comes from getDescriptionOrDefault on the backend wording, given the localized
     * resource as its fallback. A null code hides the code label, and a null iconRes keeps the
     * current image.
     */
    fun showErrorContent(
        description: ErrorDescription,
        titleRes: Int,
        descriptionRes: Int,
        code: Int?,
        iconRes: Int?,
    ) {
        val viewBinding = binding
        if (viewBinding != null) {
            viewBinding.livenessTitle.text = language.getDescriptionOrDefault(description.title) {
                language.getLocalizedString(requireContext(), titleRes)
            }
            viewBinding.livenessDescription.text = language.getDescriptionOrDefault(description.description) {
                language.getLocalizedString(requireContext(), descriptionRes)
            }
            viewBinding.livenessCode.visibility = if (code != null) View.VISIBLE else View.GONE
            viewBinding.livenessCode.text =
                language.getLocalizedString(requireContext(), R.string.liveness_error_code, code.toString())
            viewBinding.livenessButtonAction.text = language.getDescriptionOrDefault(description.button) {
                // The button's fallback is whatever text showError has already put on it, the
                // close or retry label.
                binding?.livenessButtonAction?.text?.toString().orEmpty()
            }
            if (iconRes != null) {
                viewBinding.livenessLogo.setImageDrawable(ContextCompat.getDrawable(requireContext(), iconRes))
            }
        }
    }

    fun showError(wording: WordingError) {
        val viewBinding = binding
        if (viewBinding != null) {
            // Builder colours apply only while no backend wording has been loaded.
            if (viewModel.value.wordingError.value == null) {
                LivenessConfig.backgroundColor?.let { viewBinding.root.setBackgroundColor(it) }
                LivenessConfig.buttonColor?.let { viewBinding.livenessButtonAction.setBackground(it) }
                LivenessConfig.buttonTextColor?.let { viewBinding.livenessButtonAction.setTextColor(it) }
                LivenessConfig.backgroundColor?.let { setStatusBarColor(it, ColorUtils.isColorDark(it)) }
            }
            // Both branches send the tap to onBack and differ only in the label: close when the
            // flow offers a close button, retry otherwise. The 402 branch below replaces this
            // listener.
            if (showCloseButton) {
                viewBinding.livenessButtonAction.setOnClickListener { onBack() }
                viewBinding.livenessButtonAction.text =
                    language.getLocalizedString(requireContext(), R.string.liveness_button_close)
            } else {
                viewBinding.livenessButtonAction.setOnClickListener { onBack() }
                viewBinding.livenessButtonAction.text =
                    language.getLocalizedString(requireContext(), R.string.liveness_button_retry)
            }
        }
        // Flags are checked before any code, so a network error that carries code 404 still shows
        // the connection content. The order of the checks below decides which screen wins when
        // several apply.
        if (isNetworkError) {
            showErrorContent(
                wording.connectionError,
                R.string.liveness_error_title_network_error,
                R.string.liveness_error_desc_network_error,
                null,
                R.drawable.liveness_ic_connection,
            )
            return
        }
        if (isRestricted) {
            showErrorContent(
                wording.networkRestricted,
                R.string.liveness_error_title_health_check,
                R.string.liveness_error_desc_health_check,
                errorCode,
                R.drawable.liveness_ic_5xx,
            )
            return
        }
        // These code-only cases are drawn without a code label.
        if (errorCode == 400) {
            showErrorContent(
                wording.badRequest,
                R.string.liveness_error_title_422,
                R.string.liveness_error_desc_422,
                null,
                R.drawable.liveness_ic_422,
            )
            return
        }
        if (errorCode == 412) {
            showErrorContent(
                wording.deviceBlackList,
                R.string.liveness_error_title_device_black_list,
                R.string.liveness_error_desc_device_black_list,
                null,
                R.drawable.liveness_ic_422,
            )
            return
        }
        if (errorCode == 429) {
            showErrorContent(
                wording.userBlackList,
                R.string.liveness_error_title_user_black_list,
                R.string.liveness_error_desc_user_black_list,
                null,
                R.drawable.liveness_ic_422,
            )
            return
        }
        if (isCameraError) {
            showErrorContent(
                wording.cameraError,
                R.string.liveness_error_title_camera,
                R.string.liveness_error_desc_camera,
                null,
                R.drawable.liveness_ic_camera_error,
            )
            return
        }
        if (isOutOfMemory) {
            showErrorContent(
                wording.outOfStorage,
                R.string.liveness_error_title_insufficient_memory,
                R.string.liveness_error_desc_insufficient_memory,
                null,
                R.drawable.liveness_ic_insufficient_memory,
            )
            return
        }
        if (viewBinding != null) {
            if (errorCode == 402) {
                // Out of balance can't be retried: the tap reports OUT_OF_BALANCE and closes the
                // host activity instead of calling onBack.
                viewBinding.livenessButtonAction.setOnClickListener {
                    BaseFragment.sendError(LivenessError.OUT_OF_BALANCE)
                    activity?.finish()
                }
                showErrorContent(
                    wording.outOfBalance,
                    R.string.liveness_error_title_402,
                    R.string.liveness_error_desc_402,
                    errorCode,
                    R.drawable.liveness_ic_5xx,
                )
                return
            }
            // A 403 splits on its message. One containing "attempt" in any case gives the
            // max-attempt screen, and this wins even if "validateHmacLiveness" is also present.
            // One containing only "validateHmacLiveness" gives the credential screen, and any
            // other 403 gives the generic screen.
            if (errorCode == 403 && errorMessage.contains("attempt", ignoreCase = true)) {
                showErrorContent(
                    wording.maxAttempt,
                    R.string.liveness_error_title_403,
                    R.string.liveness_error_desc_403,
                    errorCode,
                    R.drawable.liveness_ic_error_code_others,
                )
                return
            }
            if (errorCode == 404) {
                showErrorContent(
                    wording.notFound,
                    R.string.liveness_error_title_404,
                    R.string.liveness_error_desc_404,
                    errorCode,
                    R.drawable.liveness_ic_404,
                )
                return
            }
            // Worked cases: 500 shows something-went-wrong with code 500. A 422 skips this branch
            // and ends on the credential screen without a code, and so does a 403 whose message is
            // "validateHmacLiveness failed".
            if (errorCode != 422 &&
                (errorCode != 403 || !errorMessage.contains("validateHmacLiveness", ignoreCase = true))
            ) {
                showErrorContent(
                    wording.somethingWentWrong,
                    R.string.liveness_error_title_5xx,
                    R.string.liveness_error_desc_5xx,
                    errorCode,
                    R.drawable.liveness_ic_5xx,
                )
                return
            }
            showErrorContent(
                wording.credentialError,
                R.string.liveness_error_title_422,
                R.string.liveness_error_desc_422,
                null,
                R.drawable.liveness_ic_422,
            )
        }
    }

    /**
     * The error reported to the host follows a fixed priority: camera, then out of memory, then
     * code 402. Every other case, including 404 or a restricted network, is reported as
     * NETWORK_ERROR.
     */
    override fun onBack() {
        if (isCameraError) {
            BaseFragment.sendError(LivenessError.CAMERA_ERROR)
        } else if (isOutOfMemory) {
            BaseFragment.sendError(LivenessError.OUT_OF_STORAGE)
        } else if (errorCode == 402) {
            BaseFragment.sendError(LivenessError.OUT_OF_BALANCE)
        } else {
            BaseFragment.sendError(LivenessError.NETWORK_ERROR)
        }
        super.onBack()
    }

    override fun inflateBinding(): ViewBinding = LivenessFragmentErrorBinding.inflate(layoutInflater)

    override fun observeViewModel() {
        // Each time the setup arrives, the screen is rendered again with its wording and theme.
        viewModel.value.setupLiveData.observe(viewLifecycleOwner, ErrorStyleObserverAdapter(ErrorStyleObserver(this)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The status bar is reset to white before the base setup runs, and showError can later
        // recolour it from the builder's background colour.
        setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.white), false)
        super.onViewCreated(view, savedInstanceState)
        // Uses WordingError.DEFAULT while no wording error has been set.
        if (!viewModel.value.wordingError.isInitialized) {
            showError(WordingError.DEFAULT)
        }
    }
}
