/*
 * Runs the automatic liveness capture screen, from camera set-up to result hand-off. onViewCreated
 * calls startLiveness, which checks free storage, camera permission and camera availability,
 * clears the previous attempt's fields in the view model and launches prepareSession on
 * Dispatchers.IO. The camera controller then reports back through the CameraCallback methods,
 * which redraw the face guide, instruction card, hint animation, countdown and bottom sheets. On
 * completion the first and last face go to submitLiveness, and sendResult later queues or submits
 * the result once pendingResultParts reads 0. The view model's single job slot is shared: every
 * launch cancels the previous job first.
 */
package id.lanvira.privypassliveness.ui

import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.Settings
import android.util.Size
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import androidx.work.WorkManager
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.databinding.LivenessFragmentCameraAutoCaptureBinding
import id.lanvira.privypassliveness.core.camera.CameraCallback
import id.lanvira.privypassliveness.core.camera.CameraCaptureController
import id.lanvira.privypassliveness.core.camera.CaptureCountdownTimer
import id.lanvira.privypassliveness.core.utils.isStorageFull
import id.lanvira.privypassliveness.core.worker.UploadRequestFactory
import id.lanvira.privypassliveness.domain.model.FaceIssue
import id.lanvira.privypassliveness.domain.model.LivenessGesture
import id.lanvira.privypassliveness.domain.model.LivenessStep
import id.lanvira.privypassliveness.domain.model.SizeMode
import id.lanvira.privypassliveness.domain.model.StepDuration
import id.lanvira.privypassliveness.domain.model.StepMode
import id.lanvira.privypassliveness.domain.model.UISetup
import id.lanvira.privypassliveness.domain.model.getDescriptionOrDefault
import id.lanvira.privypassliveness.domain.model.getLocalizedString
import id.lanvira.privypassliveness.ui.base.BaseFragment
import id.lanvira.privypassliveness.ui.common.CameraDisabledDesc
import id.lanvira.privypassliveness.ui.common.CameraDisabledTitle
import id.lanvira.privypassliveness.ui.common.CameraUnavailableDesc
import id.lanvira.privypassliveness.ui.common.CameraUnavailableTitle
import id.lanvira.privypassliveness.ui.common.CloseButtonLabel
import id.lanvira.privypassliveness.ui.common.DialogManager
import id.lanvira.privypassliveness.ui.common.DismissDialogAction
import id.lanvira.privypassliveness.ui.common.DismissNoOpAction
import id.lanvira.privypassliveness.ui.common.InstructionBottomSheet
import id.lanvira.privypassliveness.ui.common.InstructionSheets
import id.lanvira.privypassliveness.ui.common.LivenessDialogs
import id.lanvira.privypassliveness.ui.common.LoadingDescription
import id.lanvira.privypassliveness.ui.common.LoadingDialog
import id.lanvira.privypassliveness.ui.common.LoadingTitle
import id.lanvira.privypassliveness.ui.common.LongerLoadingDescription
import id.lanvira.privypassliveness.ui.common.NoFaceTimedOutDescription
import id.lanvira.privypassliveness.ui.common.NoFaceTimedOutTitle
import id.lanvira.privypassliveness.ui.common.TryAgainLabel
import id.lanvira.privypassliveness.ui.common.SessionTimedOutDesc
import id.lanvira.privypassliveness.ui.common.SessionTimedOutTitle
import id.lanvira.privypassliveness.ui.common.SimpleBottomSheet
import id.lanvira.privypassliveness.ui.utils.BlurTransformation
import id.lanvira.privypassliveness.ui.utils.ColorUtils
import id.lanvira.privypassliveness.ui.utils.getColor
import id.lanvira.privypassliveness.ui.utils.getFontSizeSp
import id.lanvira.privypassliveness.ui.utils.navigateSafely
import id.lanvira.privypassliveness.ui.utils.resetBrightness
import id.lanvira.privypassliveness.ui.utils.setMaxBrightness
import id.lanvira.privypassliveness.ui.viewmodel.CaptureReadyState
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Camera screen of the automatic liveness capture: shows the face guide, the instructions
 * and the session dialogs, and hands the captured faces to the view model.
 */
class LivenessCameraAutoCaptureFragment :
    BaseFragment<LivenessFragmentCameraAutoCaptureBinding>(), CameraCallback {

    /**
     * Nullable controller: every use goes through a safe call or a null check. onDestroyView
     * clears its callback, stops capture and then drops this reference.
     */
    var cameraController: CameraCaptureController? = null
    /**
     * When true, onFaceIssue and onGestureProgress turn on the guide's gradient and show a Lottie
     * hint. When false, both turn the gradient off and leave the hint container as it was.
     */
    var animateFaceMoves: Boolean = false
    /**
     * Keyed by a nullable FaceIssue, so a null key can hold text for the no-issue state. A missing
     * key yields null, which blanks the instruction text. onSessionTimeout compares the shown text
     * with the FaceNotDetected entry.
     */
    var faceIssueMessages: Map<FaceIssue?, String> = emptyMap()
    /**
     * Looked up by the reported gesture in onGestureProgress; a gesture with no entry gives null
     * instruction text.
     */
    var gestureMessages: Map<LivenessGesture, String> = emptyMap()
    /**
     * Read only in onCameraReady. refreshTheme decides brightness from
     * uiConfig.configs.showBackgroundBright instead of this field.
     */
    var showBackgroundBright = true
    /**
     * Flips between Normal and Large on each tap of the font button. It is applied to the
     * instruction text and the button label together, so both always use the same size.
     */
    var textSizeMode = SizeMode.Normal
    /**
     * Gate for sendResult, which acts only when count is 0. onResume applies CounterReset,
     * onLivenessCompleted applies CounterIncrement twice, and onVideoCompressed applies
     * CounterDecrement once before calling sendResult.
     */
    val pendingResultParts = SyncCounter()

    /**
     * Registered in a property initializer, so it exists before the fragment is created, as the
     * Activity Result API requires. It is launched from startLiveness.
     */
    val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            // The step is recorded first; startLiveness then runs again, and this time the
            // permission check passes.
            viewModel.value.handleEvent(LivenessStep.CAMERA_PERMISSION)
            startLiveness()
            return@registerForActivityResult
        }
        // After a denial, a false rationale flag usually means the system will not show the prompt
        // again. In that case the sheet's button opens settings instead of closing.
        showCameraDisabledDialog(!shouldShowRequestPermissionRationale("android.permission.CAMERA"))
    }

    /**
     * On this path the result is always handed over through deliverResult before anything else
     * happens. showResultScreenFailed then picks between the result destination and finishing the
     * activity. Overlays are cleared afterwards in both cases.
     */
    fun navigateToResult() {
        viewModel.value.handleEvent(LivenessStep.LIVENESS_RESULT)
        viewModel.value.livenessResult?.let { deliverResult(it) }
        if (uiConfig.configs.showResultScreenFailed) {
            findNavController().navigateSafely(R.id.action_livenessCameraAutoCapture_to_livenessResult)
        } else {
            activity?.finish()
        }
        resetOverlays()
    }

    /**
     * Every themed colour is given with a resource colour as fallback. refreshTheme calls this
     * again after a gesture flash to repaint the toolbar, footer, buttons and countdown in theme
     * colours.
     */
    fun applyTheme(config: UISetup) {
        val theme = config.theme
        val uiSetup = config
        binding?.run {
            root.setBackgroundColor(getColor(theme.brandBackground, R.color.lotion))
            val backgroundColor = getColor(theme.brandBackground, R.color.lotion)
            val backgroundHex = theme.brandBackground
            // An empty brandBackground passes true as the second argument. Otherwise isColorDark
            // of the resolved background colour decides it, for example a dark brand colour gives
            // true.
            setStatusBarColor(
                backgroundColor,
                if (backgroundHex.isEmpty()) true else ColorUtils.isColorDark(backgroundColor)
            )
            livenessToolbar.visibility = if (uiSetup.configs.showNavbar) View.VISIBLE else View.GONE
            livenessBrandLogo.visibility = if (!uiSetup.configs.showNavbarLogo) View.GONE else View.VISIBLE
            livenessToolbar.setBackgroundColor(getColor(theme.brandNavbarBackground, R.color.lotion))
            // With no logo configured the bundled drawable is shown. Otherwise Coil loads
            // config.logo asynchronously into the same view.
            if (config.logo.isEmpty()) {
                livenessBrandLogo.setImageResource(R.drawable.liveness_ic_lanvira)
            } else {
                val logo = livenessBrandLogo
                Coil.imageLoader(logo.context).enqueue(
                    ImageRequest.Builder(logo.context).data(config.logo).target(logo).build()
                )
            }
            livenessLoading.root.setBackgroundColor(getColor(theme.brandBackground, R.color.lotion))
            livenessLoading.livenessProgress.indeterminateTintList =
                ColorStateList.valueOf(getColor(theme.brandLoading, R.color.true_blue))
            livenessLoading.livenessProgressText.setTextColor(getColor(theme.brandModalLoadingDescription, R.color.blue_grey))
            livenessInstruction.setCardBackgroundColor(getColor(theme.brandInstructionMessageBackground, R.color.black))
            livenessInstructionText.setTextColor(getColor(theme.brandInstructionMessageText, R.color.white))
            // Question and resize buttons are themed only when enabled. onGestureProgress
            // overrides their colours during a flash whatever these flags say.
            if (uiSetup.configs.showInstructionQuestion) {
                livenessButtonInfo.setCardBackgroundColor(
                    getColor(theme.brandQuestionBackground, R.color.lotion_30_transparent)
                )
                livenessButtonInfoIcon.setColorFilter(getColor(theme.brandQuestionIcon, R.color.white))
            }
            if (uiSetup.configs.showResizeFontButton) {
                livenessButtonFontSize.setCardBackgroundColor(getColor(theme.brandResizeFontbuttonBackground, R.color.arsenic))
                livenessButtonFontSizeText.setTextColor(getColor(theme.brandResizeFontbuttonText, R.color.blue_grey))
            }
            livenessButtonAction.setBackground(getColor(theme.brandButtonBackground, R.color.red_40))
            livenessButtonAction.setTextColor(getColor(theme.brandButtonText, R.color.white))
            val timeoutColor = getColor(theme.brandSessionExpiredCountdown, R.color.red_40)
            livenessTimeoutProgress.setIndicatorColor(timeoutColor)
            livenessTimeoutText.setTextColor(timeoutColor)
            val footer = livenessFooter
            footer.setBackground(getColor(theme.brandFooterBackground, R.color.lotion))
            footer.setTextColor(getColor(theme.brandFooterText, R.color.silver_chalice))
            // Footer visibility, the powered-by row and the version row each follow their own
            // config flag. The logo drawable is reset here because a flash swaps it for the white
            // variant.
            footer.setVisibility(uiSetup.configs.showFooter)
            footer.binding.livenessPoweredByLogo.setImageDrawable(
                ContextCompat.getDrawable(footer.context, R.drawable.liveness_ic_lanvira_grey)
            )
            footer.setPoweredByVisibility(uiSetup.configs.showFooterPowered)
            footer.setVersionVisibility(uiSetup.configs.showFooterVersion)
        }
    }

    /**
     * The loading overlay shown here stays up until onCameraReady hides it or startLiveness takes
     * another path.
     */
    override fun setupView() {
        binding?.run {
            livenessLoading.root.visibility = View.VISIBLE
            // COMPATIBLE makes PreviewView render through a TextureView rather than a SurfaceView.
            livenessPreview.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
            livenessInstructionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeMode.getFontSizeSp())
            livenessButtonFontSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeMode.getFontSizeSp())
            val uiSetup = uiConfig
            if (uiSetup.configs.showInstructionQuestion) {
                livenessButtonInfo.setOnClickListener {
                    // Capture is stopped with true before the sheets open. FragmentRestartAction
                    // receives this fragment so the sheet can act on it when closed.
                    cameraController?.stopCapture(true)
                    val config = uiConfig
                    InstructionSheets.show(
                        requireContext(),
                        language,
                        config.theme,
                        config.wordingModals.questionInstruction,
                        config.instructionsType,
                        config.wordingInstructions.filterNotNull(),
                        FragmentRestartAction(this@LivenessCameraAutoCaptureFragment)
                    )
                }
            }
            if (uiSetup.configs.showResizeFontButton) {
                livenessButtonFontSize.setOnClickListener {
                    // The when covers both SizeMode values, so each tap toggles; two taps return
                    // to the starting size.
                    textSizeMode = when (textSizeMode) {
                        SizeMode.Normal -> SizeMode.Large
                        SizeMode.Large -> SizeMode.Normal
                    }
                    livenessInstructionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeMode.getFontSizeSp())
                    livenessButtonFontSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeMode.getFontSizeSp())
                }
            }
            val wordings = uiConfig.wordings
            // Falls back to the provider's text when the configured wording has nothing for the
            // current language.
            livenessButtonAction.text = language.getDescriptionOrDefault(
                wordings.cameraStartLiveness, CameraStartLabelProvider(this@LivenessCameraAutoCaptureFragment)
            )
            livenessLoading.livenessProgressText.text = language.getDescriptionOrDefault(
                wordings.cameraOpeningCamera, CameraOpeningTextProvider(this@LivenessCameraAutoCaptureFragment)
            )
            // Runs on every layout change of the guide view. This keeps the analyzer's face area
            // and preview size in step with the on-screen guide. While cameraController is null,
            // that pass sends nothing to the analyzer.
            livenessFaceArea.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                cameraController?.let {
                    it.analyzer.faceArea = livenessFaceArea.getFaceAreaBoundingBox()
                }
                cameraController?.let {
                    it.analyzer.previewSize = Size(livenessPreview.width, livenessPreview.height)
                }
                // The scan animation copies the guide's shape, radius and bounding box so its
                // drawing lines up with the oval.
                val scanAnimation = livenessFaceScanAnimation
                val faceShape = livenessFaceArea.getFaceShape()
                val radius = livenessFaceArea.radius
                val faceArea = livenessFaceArea.getFaceAreaBoundingBox()
                scanAnimation.faceShape = faceShape
                scanAnimation.radius = radius
                scanAnimation.ovalBounds = faceArea
                scanAnimation.invalidate()

                // Place the instruction card in the space above the face guide.
                val instruction = livenessInstruction
                // Space above the guide is topPosition minus 43dp; the card is centred in it, or
                // pinned to the top when it fits no more than 43dp. At density 2, 43dp is 86px, so
                // topPosition 400 gives space 314 and topMargin 157. topPosition 150 gives 64, so
                // the margin is 0.
                val instructionParams = instruction.layoutParams as ViewGroup.MarginLayoutParams
                val instructionSpace = livenessFaceArea.topPosition.toInt() -
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43f, resources.displayMetrics).toInt()
                instructionParams.topMargin =
                    if (instructionSpace <= TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 43f, resources.displayMetrics
                        )
                    ) 0 else instructionSpace / 2
                instruction.layoutParams = instructionParams

                val animationContainer = livenessAnimationContainer
                val animationParams = animationContainer.layoutParams as ViewGroup.MarginLayoutParams
                // The hint animation sits 16dp below the guide's top edge. At density 2 with
                // topPosition 400, topMargin becomes 432.
                animationParams.topMargin = livenessFaceArea.topPosition.toInt() +
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
                animationContainer.layoutParams = animationParams
            }
            // The margin depends only on bottomPosition and the container's height, never on the
            // margin being written, so repeated layout passes produce the same value.
            livenessTimeoutContainer.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                val timeoutContainer = livenessTimeoutContainer
                val timeoutParams = timeoutContainer.layoutParams as ViewGroup.MarginLayoutParams
                val space = livenessFaceArea.bottomPosition.toInt() - livenessTimeoutContainer.height
                // Space is bottomPosition minus the container height, with three cases. At density
                // 2 with height 60: bottomPosition 900 gives space 840, above 96px (48dp), so the
                // margin is 840−48=792. bottomPosition 140 gives space 80, so the margin is 40.
                // bottomPosition 100 gives 40, not above 60, so the margin is 0.
                timeoutParams.bottomMargin = if (space <= livenessTimeoutContainer.height) {
                    0
                } else if (space <= TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics
                    )
                ) {
                    space / 2
                } else {
                    space - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics
                    ).toInt()
                }
                timeoutContainer.layoutParams = timeoutParams
            }
        }
    }

    /**
     * Overridden with an empty body. triggerFragmentRestart and onPause call
     * super.restartFragment() directly to reach the base behaviour.
     */
    override fun restartFragment() {
    }

    override fun inflateBinding(): ViewBinding = LivenessFragmentCameraAutoCaptureBinding.inflate(layoutInflater)

    /**
     * Each observer is bound to viewLifecycleOwner, so LiveData drops it when the view is
     * destroyed. A recreated view registers a fresh set.
     */
    override fun observeViewModel() {
        viewModel.value.setupLiveData.observe(viewLifecycleOwner, Observer(CameraStateObserver(this)))
        viewModel.value.networkAvailableLiveData.observe(viewLifecycleOwner, Observer(NetworkConnectionHandler(this)))
        viewModel.value.cameraAvailableLiveData.observe(viewLifecycleOwner, Observer(CameraAvailabilityHandler(this)))
        viewModel.value.captureLiveData.observe(viewLifecycleOwner, Observer(AutoCaptureStateObserver(this)))
    }

    /**
     * Same steps as the info button's click listener: stop capture with true, then open the
     * instruction sheets with a restart action.
     */
    fun showInstructions() {
        cameraController?.stopCapture(true)
        InstructionSheets.show(requireContext(), language, uiConfig.theme, uiConfig.wordingModals.questionInstruction,
            uiConfig.instructionsType, uiConfig.wordingInstructions.filterNotNull(), FragmentRestartAction(this))
    }

    /**
     * All sheets, dialogs and overlays are closed before navigating, so none remains above the
     * error screen. is_camera_error is always false from this method.
     */
    override fun navigateToError(code: Int, message: String, isNetworkError: Boolean, isRestricted: Boolean) {
        InstructionBottomSheet.currentSheet.get()?.dismiss()
        LivenessDialogs.dismissAll()
        DialogManager.dismissAll()
        resetOverlays()
        val bundle = bundleOf(
            "error_code" to code,
            "error_message" to message,
            "is_camera_error" to false,
            "is_restricted" to isRestricted,
            "is_network_error" to isNetworkError
        )
        findNavController().navigateSafely(R.id.action_livenessCameraAutoCapture_to_livenessError, bundle)
    }

    /**
     * openSettings only changes the button label here; PermissionDialogAction also receives it.
     * Dismissing the sheet runs CameraDeniedAction. The sheet is stored under "camera_disabled" in
     * SimpleBottomSheet.instances before it is shown.
     */
    fun showCameraDisabledDialog(openSettings: Boolean) {
        val config = uiConfig
        val context = requireContext()
        val language = language
        val theme = config.theme
        val cameraDisabled = config.wordingModals.cameraDisabled
        val onClick = PermissionDialogAction(openSettings, this)
        val onDismiss = CameraDeniedAction(this)
        val title = language.getDescriptionOrDefault(cameraDisabled.title, CameraDisabledTitle(language, context))
        val titleColor = context.getColor(theme.brandBottomSheetTitle, R.color.blue_grey)
        val description = language.getDescriptionOrDefault(cameraDisabled.description, CameraDisabledDesc(language, context))
        val descriptionColor = context.getColor(theme.brandBottomSheetDescription, R.color.nickel)
        // The settings label comes from a string resource, while the close label can be overridden
        // through cameraDisabled.button.
        val buttonText = if (openSettings) {
            language.getLocalizedString(context, R.string.liveness_button_open_settings)
        } else {
            language.getDescriptionOrDefault(cameraDisabled.button, CloseButtonLabel(language, context))
        }
        val buttonColor = context.getColor(theme.brandBottomSheetButton, R.color.nickel)
        val dialog = SimpleBottomSheet(
            context, title, titleColor, description, descriptionColor, buttonText, buttonColor, onClick, onDismiss
        )
        SimpleBottomSheet.instances["camera_disabled"] = dialog
        dialog.show()
    }

    /**
     * Called with null once the face sits correctly. refreshTheme is passed to runOnUiThread,
     * which runs it at once on the UI thread and posts it from any other thread.
     */
    override fun onFaceIssue(faceIssue: FaceIssue?) {
        activity?.runOnUiThread { refreshTheme() }
        binding?.run {
            if (animateFaceMoves) {
                val faceArea = livenessFaceArea
                faceArea.gradientEnabled = true
                faceArea.invalidate()
                // Only the six position issues have a hint; any other issue, or null, hides the
                // animation container.
                val animation = when (faceIssue) {
                    FaceIssue.FaceTooLeft -> "animation/move_from_left.lottie"
                    FaceIssue.FaceTooRight -> "animation/move_from_right.lottie"
                    FaceIssue.FaceTooAbove -> "animation/move_from_top.lottie"
                    FaceIssue.FaceTooBelow -> "animation/move_from_bottom.lottie"
                    FaceIssue.FaceTooClose -> "animation/move_far_away.lottie"
                    FaceIssue.FaceTooFar -> "animation/move_closer.lottie"
                    else -> null
                }
                if (animation == null) {
                    livenessAnimationContainer.visibility = View.GONE
                } else {
                    livenessAnimationContainer.visibility = View.VISIBLE
                    livenessAnimation.setAnimation(animation)
                }
            } else {
                val faceArea = livenessFaceArea
                faceArea.gradientEnabled = false
                faceArea.invalidate()
            }
            val faceArea = livenessFaceArea
            // A null issue paints the ring green and a present issue paints it red. The track
            // stays gainsboro in both cases.
            if (faceIssue == null) {
                faceArea.progressPaint.setColor(ContextCompat.getColor(faceArea.context, R.color.green_100))
                faceArea.trackPaint.setColor(ContextCompat.getColor(faceArea.context, R.color.gainsboro))
                faceArea.invalidate()
            } else {
                faceArea.progressPaint.setColor(ContextCompat.getColor(faceArea.context, R.color.red_40))
                faceArea.trackPaint.setColor(ContextCompat.getColor(faceArea.context, R.color.gainsboro))
                faceArea.invalidate()
            }
            // Any face issue resets gesture progress to 0 and hides the scan animation, so a
            // gesture has to start over.
            livenessFaceArea.setProgress(0)
            livenessFaceScanAnimation.visibility = View.GONE
            livenessInstructionText.text = faceIssueMessages[faceIssue]
            // The card is visible only while there is an issue, even if faceIssueMessages holds
            // text for null.
            livenessInstruction.visibility = if (faceIssue != null) View.VISIBLE else View.GONE
        }
    }

    /**
     * Reports progress on the current gesture. A non-null flashColor also lights the screen with
     * that colour.
     */
    override fun onGestureProgress(gesture: LivenessGesture, progress: Int?, flashColor: String?) {
        activity?.runOnUiThread {
            // screenBrightness 1.0f is the window maximum. The flash colour fills the guide
            // background, toolbar, footer and status bar. Controls switch to dark cards with white
            // text so they stay readable. refreshTheme and applyTheme put the theme colours back
            // later.
            if (flashColor != null) {
                val color = ColorUtils.parseHexColor(flashColor)
                val window = activity?.window
                if (window != null) {
                    val attributes = window.attributes
                    attributes.screenBrightness = 1.0f
                    window.attributes = attributes
                }
                binding?.run {
                    setStatusBarColor(color, ColorUtils.isColorDark(color))
                    livenessFaceArea.setBackground(color)
                    livenessToolbar.setBackgroundColor(color)
                    livenessFooter.setBackground(color)
                    val darkColor = ContextCompat.getColor(requireContext(), R.color.arsenic)
                    val lightColor = ContextCompat.getColor(requireContext(), R.color.white)
                    livenessButtonInfo.setCardBackgroundColor(darkColor)
                    livenessButtonInfoIcon.setColorFilter(lightColor)
                    livenessButtonFontSize.setCardBackgroundColor(darkColor)
                    livenessButtonFontSizeText.setTextColor(lightColor)
                    livenessTimeoutProgress.setIndicatorColor(lightColor)
                    livenessTimeoutText.setTextColor(lightColor)
                    val footer = livenessFooter
                    footer.setTextColor(lightColor)
                    footer.binding.livenessPoweredByLogo.setImageDrawable(
                        ContextCompat.getDrawable(footer.context, R.drawable.liveness_ic_lanvira_white)
                    )
                }
            }
        }
        binding?.run {
            if (animateFaceMoves) {
                val faceArea = livenessFaceArea
                faceArea.gradientEnabled = true
                faceArea.invalidate()
                // Only SMILE, BLINK_EYE and OPEN_MOUTH have a hint animation; every other gesture
                // hides the container.
                val animation = when (gesture) {
                    LivenessGesture.SMILE -> "animation/smile.lottie"
                    LivenessGesture.BLINK_EYE -> "animation/blink.lottie"
                    LivenessGesture.OPEN_MOUTH -> "animation/open_mouth.lottie"
                    else -> null
                }
                if (animation == null) {
                    livenessAnimationContainer.visibility = View.GONE
                } else {
                    livenessAnimationContainer.visibility = View.VISIBLE
                    livenessAnimation.setAnimation(animation)
                }
            } else {
                val faceArea = livenessFaceArea
                faceArea.gradientEnabled = false
                faceArea.invalidate()
            }
            val faceArea = livenessFaceArea
            // Progress on a gesture is always drawn green, in contrast to the red used for face
            // issues.
            faceArea.progressPaint.setColor(ContextCompat.getColor(faceArea.context, R.color.green_100))
            faceArea.trackPaint.setColor(ContextCompat.getColor(faceArea.context, R.color.gainsboro))
            faceArea.invalidate()
            // A null progress leaves the ring at its last value; only the colour and instruction
            // text change.
            if (progress != null) {
                livenessFaceArea.setProgress(progress)
            }
            livenessFaceScanAnimation.visibility = View.VISIBLE
            livenessInstructionText.text = gestureMessages[gesture]
            livenessInstruction.visibility = View.VISIBLE
        }
    }

    /**
     * Precondition: faces holds at least one bitmap. The firstOrNull branch is skipped on an empty
     * list, but faces[0] then throws IndexOutOfBoundsException.
     */
    override fun onLivenessCompleted(faces: ArrayList<Bitmap>, stepDurations: ArrayList<StepDuration>) {
        activity?.runOnUiThread { refreshTheme() }
        binding?.run {
            val faceArea = livenessFaceArea
            faceArea.progressPaint.setColor(ContextCompat.getColor(faceArea.context, R.color.green_100))
            faceArea.trackPaint.setColor(ContextCompat.getColor(faceArea.context, R.color.gainsboro))
            faceArea.invalidate()
        }
        // runBlocking holds the calling thread until the counter step has finished, so the count
        // is updated before the next line runs.
        runBlocking { CounterIncrement(pendingResultParts)(this) }
        binding?.run {
            livenessAnimationContainer.visibility = View.GONE
            livenessButtonFontSize.visibility = View.GONE
        }
        val firstFace = faces.firstOrNull()
        if (firstFace != null) {
            // Every open sheet and dialog is closed and the live camera UI hidden. The blurred
            // preview and the loading dialog are then the only things in view while the submission
            // runs.
            InstructionBottomSheet.currentSheet.get()?.dismiss()
            LivenessDialogs.dismissAll()
            DialogManager.dismissAll()
            binding?.run {
                livenessTimeoutContainer.visibility = View.GONE
                livenessMain.visibility = View.GONE
            }
            binding?.run {
                val preview = livenessImagePreview
                val imageLoader = Coil.imageLoader(preview.context)
                val request = ImageRequest.Builder(preview.context).data(firstFace).target(preview)
                // The captured face is shown with 16px rounded corners and blurred, instead of the
                // live preview hidden just above.
                request.transformations(RoundedCornersTransformation(16.0f), BlurTransformation(preview.context))
                imageLoader.enqueue(request.build())
                livenessImagePreview.visibility = View.VISIBLE
            }
            val config = uiConfig
            val context = requireContext()
            val language = language
            val theme = config.theme
            val stayOnPage = config.wordingModals.stayOnPage
            val longerThanUsual = config.wordingModals.longerThanUsual
            val title = language.getDescriptionOrDefault(stayOnPage.title, LoadingTitle(language, context))
            val description = language.getDescriptionOrDefault(stayOnPage.description, LoadingDescription(language, context))
            // The longer-than-usual wording goes into the dialog together with the normal
            // description.
            val longerDescription = language.getDescriptionOrDefault(
                longerThanUsual.description, LongerLoadingDescription(language, context)
            )
            val titleColor = context.getColor(theme.brandModalLoadingTitle, R.color.blue_grey)
            val descriptionColor = context.getColor(theme.brandModalLoadingDescription, R.color.blue_grey)
            val progressTint = ColorStateList.valueOf(context.getColor(theme.brandLoading, R.color.true_blue))
            val loadingDialog = LoadingDialog(
                context, title, description, longerDescription, titleColor, descriptionColor, progressTint
            )
            // Only a WeakReference is kept. resetOverlays and onPause dismiss the dialog through
            // it, and it does not keep the dialog alive after it closes.
            LoadingDialog.currentDialog = WeakReference(loadingDialog)
            loadingDialog.show()
        }
        runBlocking { CounterIncrement(pendingResultParts)(this) }
        val livenessViewModel = viewModel.value
        // faces[0] and faces.last() are the same bitmap when exactly one face was captured.
        val firstFaceImage = faces[0]
        val secondFaceImage = faces.last()
        // The previous job is cancelled before the slot is reused, so at most one job launched
        // here keeps running. viewModelScope runs on Dispatchers.Main.immediate unless told
        // otherwise.
        livenessViewModel.job?.cancel()
        livenessViewModel.job = livenessViewModel.viewModelScope.launch {
            livenessViewModel.submitLiveness(firstFaceImage, secondFaceImage, stepDurations)
        }
    }

    /**
     * Success path: the result is delivered here only when no result screen is shown; with
     * showResultScreenSuccess the app navigates without calling deliverResult.
     */
    fun onResultNavigation() {
        viewModel.value.handleEvent(LivenessStep.LIVENESS_RESULT)
        if (uiConfig.configs.showResultScreenSuccess) {
            findNavController().navigateSafely(R.id.action_livenessCameraAutoCapture_to_livenessResult)
        } else {
            viewModel.value.livenessResult?.let { deliverResult(it) }
            activity?.finish()
        }
        resetOverlays()
    }

    /**
     * requireContext throws IllegalStateException when the fragment is detached; the catch turns
     * that into false.
     */
    fun hasCameraPermission(): Boolean {
        try {
            if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                return true
            }
        } catch (e: Exception) {
            // treated as not granted
        }
        return false
    }

    /**
     * Entry point for every attempt: view creation, a granted permission and restart actions can
     * all lead here. Storage is checked before permission, so a full device reaches the error
     * screen without a permission prompt.
     */
    fun startLiveness() {
        if (isStorageFull()) {
            val bundle = bundleOf("is_out_of_storage" to true)
            findNavController().navigateSafely(R.id.action_livenessCameraAutoCapture_to_livenessError, bundle)
            return
        }
        if (!hasCameraPermission()) {
            try {
                if (hasCameraPermission()) {
                    if (requireContext().packageManager.hasSystemFeature("android.hardware.camera.front")) {
                        startLiveness()
                        return
                    }
                    showCameraDisabledDialog(false)
                    return
                }
                // The user's answer arrives in permissionLauncher's callback, which calls
                // startLiveness again on a grant.
                permissionLauncher.launch("android.permission.CAMERA")
            } catch (e: Exception) {
                // the permission request could not be started
            }
            return
        }
        binding?.livenessLoading?.root?.visibility = View.VISIBLE
        val sessionViewModel = viewModel.value
        // Clears every per-attempt value in the view model, so nothing from an earlier face, video
        // or transaction carries into this attempt.
        sessionViewModel.faceBitmap = null
        sessionViewModel.videoPath = ""
        sessionViewModel.transactionId = ""
        sessionViewModel.fcToken = ""
        sessionViewModel.livenessResult = null
        sessionViewModel.captureLiveData.value = CaptureReadyState
        resetOverlays()
        InstructionBottomSheet.currentSheet.get()?.dismiss()
        LivenessDialogs.dismissAll()
        DialogManager.dismissAll()
        // Only an explicit false stops here; a null value, meaning availability is not known yet,
        // goes on to prepareSession.
        if (viewModel.value.cameraAvailableLiveData.value == false) {
            val config = uiConfig
            val context = requireContext()
            val language = language
            val theme = config.theme
            val cameraUnavailable = config.wordingModals.cameraUsedInAnotherApplication
            val onClick = DismissDialogAction
            // The button only dismisses; the restart action runs on dismissal.
            val onDismiss = FragmentRestartAction(this)
            val title = language.getDescriptionOrDefault(cameraUnavailable.title, CameraUnavailableTitle(language, context))
            val titleColor = context.getColor(theme.brandBottomSheetTitle, R.color.blue_grey)
            val description = language.getDescriptionOrDefault(
                cameraUnavailable.description, CameraUnavailableDesc(language, context)
            )
            val descriptionColor = context.getColor(theme.brandBottomSheetDescription, R.color.nickel)
            val buttonText = language.getDescriptionOrDefault(cameraUnavailable.button, CloseButtonLabel(language, context))
            val buttonColor = context.getColor(theme.brandBottomSheetButton, R.color.nickel)
            val dialog = SimpleBottomSheet(
                context, title, titleColor, description, descriptionColor, buttonText, buttonColor, onClick, onDismiss
            )
            SimpleBottomSheet.instances["camera_unavailable"] = dialog
            dialog.show()
            return
        }
        val livenessViewModel = viewModel.value
        livenessViewModel.job?.cancel()
        // prepareSession runs on Dispatchers.IO in the shared job slot, after any earlier job has
        // been cancelled.
        livenessViewModel.job = livenessViewModel.viewModelScope.launch(Dispatchers.IO) {
            livenessViewModel.prepareSession()
        }
    }

    /**
     * Hides the countdown, the main camera UI and the blurred preview, then dismisses the loading
     * dialog. clear() empties the weak reference, so a later get() returns null.
     */
    fun resetOverlays() {
        binding?.run {
            livenessTimeoutContainer.visibility = View.GONE
            livenessMain.visibility = View.GONE
        }
        binding?.livenessImagePreview?.visibility = View.GONE
        LoadingDialog.currentDialog.get()?.dismiss()
        LoadingDialog.currentDialog.clear()
    }

    /**
     * Sets a neutral guide: no gradient, no scan animation, zero progress and transparent ring
     * paints until the first face or gesture report.
     */
    override fun onCameraReady() {
        val instructionText = uiConfig.wordings.cameraInstruction
        binding?.run {
            val faceArea = livenessFaceArea
            faceArea.gradientEnabled = false
            faceArea.invalidate()
            livenessFaceScanAnimation.visibility = View.GONE
            livenessFaceArea.setProgress(0)
            val guide = livenessFaceArea
            guide.progressPaint.setColor(ContextCompat.getColor(guide.context, android.R.color.transparent))
            guide.trackPaint.setColor(ContextCompat.getColor(guide.context, android.R.color.transparent))
            guide.invalidate()
            // Uses the configured camera instruction when present, or the provider's text
            // otherwise.
            livenessInstructionText.text = language.getDescriptionOrDefault(
                instructionText, CameraInstructionTextProvider(this@LivenessCameraAutoCaptureFragment)
            )
        }
        if (showBackgroundBright) {
            // Full brightness is set here only when showBackgroundBright is true.
            setMaxBrightness(activity?.window)
        }
        // The loading overlay shown since setupView or startLiveness is hidden once the camera is
        // ready.
        binding?.livenessLoading?.root?.visibility = View.GONE
        // With singleShotMode None, detection starts at once. Any other mode waits for the action
        // button, which starts detection and then hides itself.
        if (sessionConfig.singleShotMode == StepMode.None) {
            startDetection()
            return
        }
        binding?.run {
            livenessInstruction.visibility = View.VISIBLE
            livenessButtonAction.visibility = View.VISIBLE
            livenessButtonAction.setOnClickListener {
                startDetection()
                livenessButtonAction.visibility = View.GONE
            }
        }
    }

    /**
     * Picks the no-face variant of the sheet when the instruction on screen matches the
     * FaceNotDetected message. Otherwise it shows the session-expired wording.
     */
    override fun onSessionTimeout() {
        activity?.runOnUiThread { refreshTheme() }
        binding?.livenessAnimationContainer?.visibility = View.GONE
        val currentInstruction = binding?.livenessInstructionText?.text
        val config = uiConfig
        val context = requireContext()
        val language = language
        val theme = config.theme
        val noFaceDetected = config.wordingModals.noFaceDetected
        val sessionExpired = config.wordingModals.sessionExpired
        val isNoFaceDetected = currentInstruction == faceIssueMessages[FaceIssue.FaceNotDetected]
        // The button gets DismissNoOpAction.placeholder, while dismissal runs
        // CameraSessionTimeoutAction with this fragment.
        val onClick = DismissNoOpAction.placeholder
        val onDismiss = CameraSessionTimeoutAction(this)
        val title = if (!isNoFaceDetected) {
            language.getDescriptionOrDefault(sessionExpired.title, SessionTimedOutTitle(language, context))
        } else {
            language.getDescriptionOrDefault(noFaceDetected.title, NoFaceTimedOutTitle(language, context))
        }
        val description = if (!isNoFaceDetected) {
            language.getDescriptionOrDefault(sessionExpired.description, SessionTimedOutDesc(language, context))
        } else {
            language.getDescriptionOrDefault(noFaceDetected.description, NoFaceTimedOutDescription(language, context))
        }
        val buttonText = if (!isNoFaceDetected) {
            language.getDescriptionOrDefault(sessionExpired.button, TryAgainLabel(language, context))
        } else {
            language.getDescriptionOrDefault(noFaceDetected.button, TryAgainLabel(language, context))
        }
        val titleColor = context.getColor(theme.brandBottomSheetTitle, R.color.blue_grey)
        val descriptionColor = context.getColor(theme.brandBottomSheetDescription, R.color.nickel)
        val buttonColor = context.getColor(theme.brandBottomSheetButton, R.color.nickel)
        val dialog = SimpleBottomSheet(
            context, title, titleColor, description, descriptionColor, buttonText, buttonColor, onClick, onDismiss
        )
        // Stored under "session_timeout" in SimpleBottomSheet.instances before it is shown.
        SimpleBottomSheet.instances["session_timeout"] = dialog
        dialog.show()
    }

    fun sendResult() {
        // Acts only when the counter is 0. While the session is in progress the result is sent
        // from the view model; otherwise an upload work request is queued through the main activity.
        if (pendingResultParts.count == 0) {
            val livenessViewModel = viewModel.value
            // With mediaRequired, submitResult runs in the shared job slot after cancelling any
            // earlier job, and no upload work is queued.
            if (livenessViewModel.mediaRequired) {
                livenessViewModel.job?.cancel()
                livenessViewModel.job = livenessViewModel.viewModelScope.launch {
                    livenessViewModel.submitResult()
                }
                return
            }
            try {
                // The activity comes from LivenessMainActivity.getInstance(). When get() returns
                // null, no work is queued and nothing is reported.
                val mainActivity = LivenessMainActivity.getInstance().get()
                if (mainActivity != null) {
                    WorkManager.getInstance(mainActivity).enqueue(
                        UploadRequestFactory.buildUploadRequest(
                            livenessViewModel.videoPath,
                            livenessViewModel.transactionId,
                            livenessViewModel.fcToken
                        )
                    )
                }
            } catch (e: Exception) {
                // the upload is skipped when it cannot be scheduled
            }
        }
    }

    /**
     * Restores the themed look after a flash. Brightness and the overlay colour follow
     * uiConfig.configs.showBackgroundBright: on gives maximum brightness and a white overlay, off
     * resets brightness and uses a 70% black overlay. applyTheme then repaints everything else.
     */
    fun refreshTheme() {
        binding?.run {
            if (uiConfig.configs.showBackgroundBright) {
                setMaxBrightness(activity?.window)
                val faceArea = livenessFaceArea
                faceArea.overlayPaint.setColor(ContextCompat.getColor(faceArea.context, R.color.white))
                faceArea.invalidate()
            } else {
                resetBrightness(activity?.window)
                val faceArea = livenessFaceArea
                faceArea.overlayPaint.setColor(ContextCompat.getColor(faceArea.context, R.color.black_70_transparent))
                faceArea.invalidate()
            }
            applyTheme(uiConfig)
        }
    }

    /**
     * progress drives the countdown indicator and secondsLeft is shown as plain text.
     */
    override fun onCountdownTick(progress: Int, secondsLeft: Int) {
        binding?.run {
            livenessTimeoutProgress.progress = progress
            livenessTimeoutText.text = secondsLeft.toString()
        }
    }

    /**
     * The compressed recording is the upload's video (the view model keeps its path in videoPath,
     * which the upload reads); it is sent once the submission has come back too.
     */
    override fun onVideoCompressed(videoPath: String) {
        // Everything runs in one UI-thread block, so videoPath is set before the counter changes
        // and before sendResult checks it.
        activity?.runOnUiThread {
            viewModel.value.videoPath = videoPath
            runBlocking { CounterDecrement(pendingResultParts)(this) }
            sendResult()
        }
    }

    /**
     * Forwards each step the controller reports to the view model's handleEvent.
     */
    override fun updateCurrentStep(step: LivenessStep) = viewModel.value.handleEvent(step)

    /**
     * Reaches the base restart directly, bypassing this class's empty restartFragment override.
     */
    fun triggerFragmentRestart() = super.restartFragment()

    /** The connection toast: its retry reports NO_INTERNET and starts the screen over. */
    fun showConnectionErrorToast() = LivenessDialogs.show(requireContext(), language, onButtonClick = NoInternetAction(this))

    /**
     * Shows the countdown, info and font buttons according to their config flags, then starts or
     * continues the capture.
     */
    fun startDetection() {
        binding?.run {
            val uiSetup = uiConfig
            livenessTimeoutContainer.visibility = if (uiSetup.configs.showSessionCountdown) View.VISIBLE else View.GONE
            livenessButtonInfo.visibility = if (uiSetup.configs.showInstructionQuestion) View.VISIBLE else View.GONE
            livenessButtonFontSize.visibility = if (uiSetup.configs.showResizeFontButton) View.VISIBLE else View.GONE
        }
        val controller = cameraController
        if (controller != null) {
            // With no recording running, only the recording is started; its Start event sets up the
            // countdown and the analyzer step.
            if (controller.videoRecorder.activeRecording != null) {
                // Starts the countdown and prepares the analyzer for the first gesture.
                controller.timer = CaptureCountdownTimer(controller, controller.timeoutMillis).start()
                // The callback is cast to this fragment's class to reach its view model. Only a
                // non-null callback records START_DETECTION.
                val callback = controller.callback
                if (callback != null) {
                    (callback as LivenessCameraAutoCaptureFragment).viewModel.value
                        .handleEvent(LivenessStep.START_DETECTION)
                }
                controller.analyzer.reset()
                val analyzer = controller.analyzer
                // With stepIndex at 0, analyzer.currentStep becomes 1 and expectedGesture is the
                // first entry of states, or NONE when states is empty.
                val nextStep = controller.stepIndex + 1
                val gesture = controller.states.firstOrNull() ?: LivenessGesture.NONE
                analyzer.currentStep = nextStep
                analyzer.expectedGesture = gesture
                return
            }
            controller.videoRecorder.startRecording()
        }
    }

    /**
     * Tears down in a fixed order: dialogs and overlays first, then the controller's callback is
     * cleared before stopCapture(true). The controller reference is dropped last, just before the
     * base class runs.
     */
    override fun onDestroyView() {
        InstructionBottomSheet.currentSheet.get()?.dismiss()
        LivenessDialogs.dismissAll()
        DialogManager.dismissAll()
        resetOverlays()
        val controller = cameraController
        if (controller != null) {
            controller.callback = null
        }
        controller?.stopCapture(true)
        LivenessDialogs.dismissAll()
        DialogManager.dismissAll()
        LoadingDialog.currentDialog.get()?.dismiss()
        LoadingDialog.currentDialog.clear()
        cameraController = null
        super.onDestroyView()
    }

    override fun onPause() {
        // Acts only while permission is granted and no result has arrived. A finished session is
        // left alone on pause, while a running one is halted.
        if (hasCameraPermission() && viewModel.value.livenessResult == null) {
            refreshTheme()
            // Capture stops with false here, unlike the true used elsewhere. Any active recording
            // is stopped and the running job cancelled, and the empty job slot is marked with
            // null.
            cameraController?.stopCapture(false)
            cameraController?.videoRecorder?.activeRecording?.stop()
            val livenessViewModel = viewModel.value
            livenessViewModel.job?.cancel()
            livenessViewModel.job = null
            LoadingDialog.currentDialog.get()?.dismiss()
            LoadingDialog.currentDialog.clear()
            // isRemoving is true while the fragment is being removed, so the restart happens only
            // when the screen comes back, for example after switching apps.
            if (!isRemoving) {
                super.restartFragment()
            }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Every resume starts the counter over, so counts from an interrupted attempt do not carry
        // into the next one.
        runBlocking { CounterReset(pendingResultParts)(this) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        try {
            // Writing Settings.System needs the WRITE_SETTINGS special access. Without it putInt
            // throws SecurityException, which the catch absorbs.
            Settings.System.putInt(context.contentResolver, "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
            Settings.System.getInt(context.contentResolver, "screen_brightness")
        } catch (e: Exception) {
            // brightness settings are not writable on this device
        }
        // Starts the first attempt right after the view exists; setupView and observeViewModel are
        // left to the base class.
        startLiveness()
    }
}
