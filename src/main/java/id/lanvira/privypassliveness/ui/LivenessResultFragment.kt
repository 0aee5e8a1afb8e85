/*
 * Shows the outcome of a liveness capture and sends the user onward. Each setup emission from the
 * shared view model rebinds the whole screen. It sets the toolbar and logo and the captured face
 * preview. It then shows either a success layout, with continue, an optional retake or an
 * auto-close timer, or a failure layout with one retake button and a message based on the
 * provider. Clicks then do one of three things: deliver the result and finish the activity, pop
 * back to the NFC or boarding screen, or reset the view model's capture state for a new attempt.
 */
package id.lanvira.privypassliveness.ui

import android.view.View
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.NavHostFragment
import coil.Coil
import coil.request.ImageRequest
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.databinding.LivenessFragmentResultBinding
import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.core.nativelib.LivenessVideo
import id.lanvira.privypassliveness.domain.model.LivenessSetup
import id.lanvira.privypassliveness.domain.model.LivenessStep
import id.lanvira.privypassliveness.domain.model.getDescriptionOrDefault
import id.lanvira.privypassliveness.domain.model.getLocalizedString
import id.lanvira.privypassliveness.ui.base.BaseFragment
import id.lanvira.privypassliveness.ui.utils.getColor
import id.lanvira.privypassliveness.ui.utils.getToastMessage
import id.lanvira.privypassliveness.ui.viewmodel.CaptureReadyState

internal class LivenessResultFragment : BaseFragment<LivenessFragmentResultBinding>() {

    override fun observeViewModel() {
        viewModel.value.setupLiveData.observe(viewLifecycleOwner) {
            bindSetup(it)
        }
    }

    private fun bindSetup(setup: LivenessSetup) {
        val uiSetup = setup.uiSetup
        val basicSetup = setup.basicSetup

        val configs = uiSetup.configs
        val theme = uiSetup.theme
        val wordingToasts = uiSetup.wordingToasts
        val wordings = uiSetup.wordings

        // Built once before the branch because it labels the secondary button on success and the
        // primary button on failure.
        val retakeLabel = language.getDescriptionOrDefault(wordings.resultRetake) {
            language.getLocalizedString(requireContext(), R.string.liveness_button_retake)
        }

        binding?.apply {
            val isToolbarShown = configs.showNavbar
            livenessToolbar.visibility = if (isToolbarShown) View.VISIBLE else View.GONE
            livenessBrandLogo.visibility = if (configs.showNavbarLogo) View.VISIBLE else View.GONE
            livenessToolbar.setBackgroundColor(
                getColor(
                    theme.brandNavbarBackground,
                    R.color.lotion
                )
            )
            // An empty logo string keeps the bundled drawable; any other value is passed to Coil
            // as the image data for the brand logo view.
            if (uiSetup.logo.isEmpty()) {
                livenessBrandLogo.setImageResource(R.drawable.liveness_ic_lanvira)
            } else {
                val logoUrl = uiSetup.logo
                Coil.imageLoader(livenessBrandLogo.context).enqueue(
                    ImageRequest.Builder(livenessBrandLogo.context)
                        .data(logoUrl)
                        .target(livenessBrandLogo)
                        .build()
                )
            }

            // Loading Preview Image
            viewModel.value.faceBitmap?.let { bitmap ->
                Coil.imageLoader(livenessPreview.context).enqueue(
                    ImageRequest.Builder(livenessPreview.context)
                        .data(bitmap)
                        .target(livenessPreview)
                        .build()
                )
            }
            // Only an explicit true result takes the success layout; a null result or false falls
            // to the failure branch.
            if (viewModel.value.livenessResult?.result == true) {
                if (!configs.showResultContinue) {
                    // Without a continue button the screen is driven by a timer instead, so 3
                    // seconds becomes 3000 ms. Every setup emission that reaches this line starts
                    // another timer.
                    val millis = (basicSetup.resultScreenSeconds * 1000L).toLong()
                    LivenessResultTimer(this@LivenessResultFragment, millis).start()
                }
                livenessPrimaryButton.visibility =
                    if (configs.showResultContinue) View.VISIBLE else View.GONE
                livenessPrimaryButton.text = language.getDescriptionOrDefault(
                    wordings.resultContinue,
                    ResultContinueTextSupplier(this@LivenessResultFragment)
                )
                livenessPrimaryButton.setTextColor(getColor(theme.brandButtonText, R.color.white))
                livenessPrimaryButton.setBackground(getColor(theme.brandButtonBackground, R.color.red_40))
                livenessPrimaryButton.setOnClickListener {
                    onFinishClick(it)
                }
                livenessSecondaryButton.text = retakeLabel
                livenessSecondaryButton.setTextColor(getColor(theme.brandButtonOutlineText, R.color.blue_grey))
                livenessSecondaryButton.setBackground(getColor(theme.brandButtonOutlineBackground, R.color.lotion))
                livenessSecondaryButton.setBorderColor(getColor(theme.brandButtonOutlineBorder, R.color.gainsboro))
                // Retake is shown only when both continue and retake are enabled, so turning off
                // continue also hides retake even when retake is on.
                livenessSecondaryButton.visibility =
                    if (!configs.showResultContinue || !configs.showResultRetake) View.GONE else View.VISIBLE
                livenessSecondaryButton.setOnClickListener { onRetakeClick(it) }

                livenessResultIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.liveness_ic_checkmark_circle))
                livenessToastText.text = language.getDescriptionOrDefault(
                    wordingToasts.success,
                    SuccessToastTextSupplier(this@LivenessResultFragment)
                )
            } else {
                livenessPrimaryButton.setBackground(getColor(theme.brandButtonBackground, R.color.red_40))
                livenessPrimaryButton.setTextColor(getColor(theme.brandButtonText, R.color.white))
                livenessPrimaryButton.text = retakeLabel
                livenessPrimaryButton.setOnClickListener { onNfcOrRetryClick(it) }

                livenessSecondaryButton.visibility = View.GONE

                livenessResultIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.liveness_ic_warning))
                // With no provider message the let yields null and the configured failed wording,
                // or its default text, is shown instead.
                val localizedErrorMessage = viewModel.value.livenessResult?.providerMessage?.let {
                    it.getToastMessage(
                        requireContext(),
                        language,
                        wordingToasts
                    )
                }
                livenessToastText.text = localizedErrorMessage ?: language.getDescriptionOrDefault(
                    wordingToasts.failed,
                    ErrorTextSupplier(this@LivenessResultFragment)
                )
            }
        }
    }

    /**
     * Delivers the result only if one exists, but finishes the activity in either case.
     */
    private fun onFinishClick(view: View) {
        val livenessResult = viewModel.value.livenessResult
        livenessResult?.let { deliverResult(it) }
        activity?.finish()
    }

    private fun onRetakeClick(view: View) {
        retakeLiveness()
    }

    private fun onNfcOrRetryClick(view: View) {
        val viewModel = viewModel.value
        // NFC-FALSE returns to the NFC screen and leaves it on the back stack; any other message,
        // including none, starts a retake.
        when (viewModel.livenessResult?.providerMessage) {
            "NFC-FALSE" -> {
                val navController = NavHostFragment.findNavController(this)
                navController.popBackStack(R.id.livenessNFCFragment, false)
            }
            else -> retakeLiveness()
        }
    }

    private fun retakeLiveness() {
        // The event is handled before attempt is read, so the limit check sees the attempt value
        // as it stands after the retake event.
        viewModel.value.handleEvent(LivenessStep.RETAKE_LIVENESS)

        val currentAttempt = viewModel.value.attempt
        // Falls back to 3 when the saved state has no max_attempt entry.
        val maxAttempt: Int = viewModel.value.savedStateHandle.get<Int>("max_attempt") ?: 3

        // The check is strictly greater, so with a limit of 3, attempt 3 still retakes and attempt
        // 4 ends the flow.
        if (currentAttempt > maxAttempt) {
            // An empty error message is passed to sd.
            LivenessVideo.sd(
                LivenessConfig.clientId,
                LivenessConfig.sessionKey,
                LivenessConfig.token,
                ""
            )

            // When boarding is enabled it pops back to the boarding screen and keeps it; otherwise
            // the host activity is finished.
            if (uiConfig.configs.showBoarding) {
                val navController = NavHostFragment.findNavController(this)
                navController.popBackStack(R.id.livenessBoardingFragment, false)
            } else {
                activity?.finish()
            }
        } else {
            // Clears the previous capture so the next attempt starts empty, and marks capture as
            // ready before the base close runs.
            val viewModel = viewModel.value
            viewModel.faceBitmap = null
            viewModel.transactionId = ""
            viewModel.fcToken = ""
            viewModel.livenessResult = null
            viewModel.captureLiveData.value = CaptureReadyState
            super.closeHostActivity()
        }
    }

    override fun inflateBinding(): LivenessFragmentResultBinding {
        return LivenessFragmentResultBinding.inflate(layoutInflater)
    }

    /**
     * Has an empty body, so closeHostActivity on this fragment does nothing; only retakeLiveness
     * reaches the base behaviour, through its direct super call.
     */
    override fun closeHostActivity() {
    }
}
