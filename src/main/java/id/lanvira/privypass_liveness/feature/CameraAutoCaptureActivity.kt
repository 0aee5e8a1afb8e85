/*
 * Runs a camera liveness check: the user follows server-supplied wording through a fixed series of
 * head poses, the captured faces and recorded video are submitted, and the outcome is reported
 * through the static resultCallback. startWorkflow records a code in currentWorkflow and asks the
 * view model to start; each setupData emission then renders whichever workflow entry matches that
 * code, so the code must be set before the view model emits. CameraController reports steps,
 * countdown, errors and the final capture, and onCaptured sends the faces. The submitResult and
 * livenessState observers decode the returned token, choose the success or failure view and upload
 * the video. Mutable state such as result, photos, isBusy and isUploading is shared by these paths
 * and reset by restart.
 */
package id.lanvira.privypass_liveness.feature

import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.CountDownTimer
import android.util.Base64
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import id.lanvira.privypass_liveness.AppUtils
import id.lanvira.privypass_liveness.BaseLivenessActivity
import id.lanvira.privypass_liveness.BitmapUtil
import id.lanvira.privypass_liveness.BoardingAdapter
import id.lanvira.privypass_liveness.CameraAutoCaptureBinding
import id.lanvira.privypass_liveness.CameraController
import id.lanvira.privypass_liveness.ErrorDialog
import id.lanvira.privypass_liveness.LivenessStep
import id.lanvira.privypass_liveness.LivenessViewModel
import id.lanvira.privypass_liveness.LivenessViewModelFactory
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.ResourceStatus
import id.lanvira.privypass_liveness.SignatureUtil
import id.lanvira.privypass_liveness.core.constant.LivenessLib
import id.lanvira.privypass_liveness.core.model.CloseLivenessProcess
import id.lanvira.privypass_liveness.core.model.DecodedResultLiveness
import id.lanvira.privypass_liveness.core.model.LivenessDataArguments
import id.lanvira.privypass_liveness.core.model.LivenessParam
import id.lanvira.privypass_liveness.core.model.ResultLiveness
import id.lanvira.privypass_liveness.core.model.WordingData
import id.lanvira.privypass_liveness.core.model.WorkflowData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit

internal class CameraAutoCaptureActivity : BaseLivenessActivity<CameraAutoCaptureBinding>() {
  /**
   * Base64 JPEG strings of captured faces in capture order. The first and last feed livenessParam,
   * and index 1 feeds the second preview. mapTo appends, so the list is cleared in restart and in
   * the capture-start branch before a new capture.
   */
  private val photos: ArrayList<String> = arrayListOf()

  /**
   * Matched against workflow codes on every setupData emission. Only startWorkflow changes it. It
   * stays empty until initialize makes its first call.
   */
  private var currentWorkflow: String = ""
  /**
   * Holds a setup theme hex only when that hex starts with "#". Empty means setActionButton falls
   * back to the accent colour and the error page keeps its own button colour.
   */
  private var themeColor: String = ""
  /**
   * Outcome accumulated across observers and serialized with Gson for resultCallback. restart
   * replaces it with a fresh instance, so a new attempt carries no message, token or images from
   * the last one.
   */
  private var result = ResultLiveness()
  /**
   * Keeps the first and last face strings so every result path, success or failure, can copy them
   * into result.
   */
  private val livenessParam: LivenessParam = LivenessParam()
  /**
   * The same list instance is handed to BoardingAdapter, so refilling it in the capture-start
   * branch and calling notifyDataSetChanged is what updates the boarding list.
   */
  private val instructionWording: ArrayList<WordingData> = arrayListOf()

  private val viewModelFactory = LivenessViewModelFactory()

  private val livenessViewModel: LivenessViewModel by viewModels { viewModelFactory }
  /**
   * Pose order handed to CameraController. The index that CameraController passes to onStep is
   * looked up here by updateInstruction.
   */
  private val steps: ArrayList<LivenessStep.StepType> = arrayListOf()

  private var cameraController: CameraController? = null

  private val frameTimes: ArrayList<Long> = arrayListOf()

  /**
   * Gates the 503-style dialog and the matching workflow switch for non-empty failure messages.
   * When it is false, the message is stored in result and nothing else changes on screen.
   */
  private var isFailurePopupEnabled: Boolean = false
  /**
   * While true, onBackPressed ignores the back button. The review, instruction and result renders
   * set it, and only the capture-start branch clears it.
   */
  private var isBusy = false
  /**
   * Together with errorCode, decides whether updateErrorView shows the full-page error. Both are
   * reset at the start of every submitResult emission.
   */
  private var isErrorShown = false
  private var errorCode = 0
  /**
   * Countdown shown on the failure view when auto-close is configured. It is cancelled before
   * being replaced and again in onDestroy.
   */
  private var autoCloseTimer: CountDownTimer? = null

  /**
   * Read from the intent in initialize before any observer is registered, because the observers
   * read its close-on-failure flags.
   */
  lateinit var args: LivenessDataArguments

  /**
   * Used for 503-style, provider and virtual-camera messages. checkVirtualCamera rewires its close
   * action to end the screen.
   */
  private var errorDialog: ErrorDialog? = null
  /**
   * Closing this dialog reports failure and finishes the activity through onBackClick.
   */
  private var connectionErrorDialog: ErrorDialog? = null

  private var boardingAdapter: BoardingAdapter? = null

  companion object {
    /**
     * Static, so it is shared by every instance and outlives the activity. It receives a success
     * flag and the JSON of result.
     */
    var resultCallback: ((Boolean, String) -> Unit)? = null
  }

  /**
   * The failure view is skipped once result is already true, so a camera fault after a successful
   * verification only shows the dialog.
   */
  override fun onCameraError() {
    showConnectionError()
    if (result.result != true) {
      startWorkflow("1C-2")
    }
  }

  /**
   * The order matters. args is read first because observers use it. initCamera must run before
   * startCamera so a controller exists. Both dialogs are created before anything can show them.
   * observeViewModel is registered after the first startWorkflow call.
   */
  override fun initialize() {
    // On API 33 and later, a missing extra falls back to a default LivenessDataArguments. The
    // older path casts the extra directly and requires it to be present.
    args =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
          intent.getSerializableExtra(
              "key_args_liveness_data", LivenessDataArguments::class.java) ?: LivenessDataArguments()
        } else {
          @Suppress("DEPRECATION")
          intent.getSerializableExtra(("key_args_liveness_data")) as LivenessDataArguments
        }

    // Signs an empty payload with the app id and secret joined by a colon. The signature request
    // runs on the IO dispatcher so it stays off the main thread.
    val combined = "${LivenessLib.livenessAppId()}:${LivenessLib.livenessAppSecret()}"
    val signature = SignatureUtil.sign("", combined)
    livenessViewModel.viewModelScope.launch(Dispatchers.IO) {
      livenessViewModel.requestSignature(signature)
    }
    livenessViewModel.attach(this)
    initCamera()
    errorDialog = ErrorDialog(this)
    connectionErrorDialog = ErrorDialog(this)
    connectionErrorDialog?.onClose = { onBackClick(binding.btnAction) }

    cameraController?.startCamera()

    // Flips the stored language between "english" and "indonesia", then re-runs the current
    // workflow so the next setupData render applies wording in the new language.
    binding.toolbar.onClickLanguange = {
      AppUtils.savePref(this, "language_active", if (AppUtils.getPref(this, "language_active") == "english") "indonesia" else "english")
      startWorkflow(currentWorkflow)
    }

    // Every attempt starts from this code, and restart uses the same one.
    startWorkflow("1B-1")
    observeViewModel()
    binding.rvBoarding.layoutManager = LinearLayoutManager(this)
    // The adapter receives instructionWording itself rather than a copy, which is why later
    // in-place edits show up after notifyDataSetChanged.
    boardingAdapter = BoardingAdapter(this, instructionWording)
    binding.rvBoarding.adapter = boardingAdapter

    // Any stored language other than "english", including a missing one, shows the Indonesian
    // version label.
    val language = AppUtils.getPref(this, "language_active") ?: ""
    val msgID = getString(R.string.version_id) + " 1.6.6"
    val msgEn = getString(R.string.version_en) + " 1.6.6"
    binding.tvVersion.text = if (language == "english") msgEn else msgID
  }

  override fun inflateBinding(): CameraAutoCaptureBinding =
      CameraAutoCaptureBinding.inflate(layoutInflater).also { setContentView(it.root) }

  override fun onAttachViews() {}

  override fun onDetachViews() {}

  /**
   * Maps the pose at index to a localized string resource, choosing English only when the pref is
   * exactly "english". index must lie within steps, which holds four entries, so 0..3. The "1D-1"
   * render passes 0 and CameraController supplies the rest through onStep.
   */
  private fun updateInstruction(index: Int) {
    val language = AppUtils.getPref(this, "language_active") ?: ""
    val type = steps[index]
    val titleRes =   when (type) {
            LivenessStep.StepType.FACE_STRIGHT ->
                    if (language == "english") R.string.instruction_face_straight_en
                    else R.string.instruction_face_straight_id
            LivenessStep.StepType.RIGHT ->
                    if (language == "english") R.string.instruction_left_head_en
                    else R.string.instruction_left_head_id
            LivenessStep.StepType.LEFT ->
                    if (language == "english") R.string.instruction_right_head_en
                    else R.string.instruction_right_head_id
            LivenessStep.StepType.SMILE ->
                    if (language == "english") R.string.title_smile_en else R.string.title_smile_id
          }
    binding.tvInfoCapture.text = getString(titleRes)
  }

  /**
   * Renders the failure view: it hides capture controls and boarding and shows the failed icon and
   * wording, and it sets isBusy so back is ignored. The retry label is shown only when the screen
   * is not set to close on failure. When it is, the user gets either the auto-close countdown or a
   * close link.
   */
  private fun renderWorkflow(content: WorkflowData) {
    AppUtils.invisible(binding.tvInfoCapture)
    AppUtils.hide(binding.btnAction)
    if (!args.isCloseOnFailedVerification) {
      AppUtils.show(binding.tvRepeatCapture)
    }
    AppUtils.hide(binding.rvBoarding)
    AppUtils.show(binding.vLivenessCover)
    AppUtils.show(binding.ivLivenessStatus)
    AppUtils.show(binding.llImagePreview)
    binding.progressBar.setProgress(0)
    // photos can be empty when failure comes before any capture, for example from a camera error,
    // so a black fill is shown instead.
    if(photos.isNotEmpty()){
      val decodedBitmap = BitmapUtil.decodeBitmap(photos.last())
      binding.ivPreview.setImageBitmap(decodedBitmap)
    }else{
      binding.ivPreview.setImageResource(R.color.black)
    }
    AppUtils.show(binding.tvSubtitle)
    isBusy = true

    val language = AppUtils.getPref(this, "language_active") ?: ""
    val wording = content.wording

    // Only the three failed wording names are applied. Any other name hits continue and is
    // skipped, so an entry named "hero" leaves tvTitle as it was.
    for (w in wording) {
      val target =
          when (w.name) {
            "title_failed" -> binding.tvTitle
            "description_failed" -> binding.tvSubtitle
            "button_failed" -> binding.tvRepeatCapture
            else -> continue
          }
      target.text = if (language == "english") w.en else w.id
    }
    AppUtils.setDrawable(
        binding.ivLivenessStatus, ContextCompat.getDrawable(this, R.drawable.ic_failed_liveness))
    // Retry calls restart, which resets state and returns to the starting workflow.
    binding.tvRepeatCapture.setOnClickListener { onResetClick(it) }

    if (args.isCloseOnFailedVerification) {
      if (args.autoCloseOnErrorVerification) {
        AppUtils.show(binding.cvRedirect)
        // A failure view rendered again replaces the running countdown; leaving the screen ends it.
        autoCloseTimer?.cancel()
        // Ticks once a second for args.autoCloseTime milliseconds. Each tick refreshes the
        // countdown label.
        autoCloseTimer = object : CountDownTimer(args.autoCloseTime, 1000) {
              override fun onTick(millisUntilFinished: Long) {
                if (millisUntilFinished > 0) {
                  // If no language is stored, the tick leaves the label unchanged instead of
                  // guessing a language.
                  val language = AppUtils.getPref(this@CameraAutoCaptureActivity, "language_active")
                      ?: return
                  // Adding one second before truncating to whole seconds rounds the display up.
                  // With 4,999 ms left it shows 5 rather than 4, so the label never reads 0 while
                  // time remains.
                  val countdown = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished + 1000)
                  binding.tvCountdown.text =
                      if (language == "indonesia") {
                        getString(R.string.title_redirect_id, countdown)
                      } else {
                        getString(R.string.title_redirect_en, countdown)
                      }
                }
              }

              // When time runs out, the current result is reported as a failure and the screen
              // closes.
              override fun onFinish() {
                resultCallback?.invoke(false, Gson().toJson(result))
                finish()
              }
            }
            .start()
      } else {
        AppUtils.show(binding.tvBack)
        binding.tvBack.setOnClickListener { onBackClick(it) }
      }
    }
  }

  /**
   * An explicit colour resource wins. Otherwise the theme hex is used, or the accent colour when
   * no theme was kept.
   */
  private fun setActionButton(text: String, isEnabled: Boolean, colorResId: Int?) {
    binding.btnAction.setText(text)
    binding.btnAction.isEnabled = isEnabled
    if (colorResId != null) {
      binding.btnAction.setBackground(ContextCompat.getColor(this, colorResId))
    } else {
      // Color.parseColor throws on a malformed hex. runCatching absorbs that, and the button keeps
      // its previous background.
      runCatching {
        if (themeColor.isNotEmpty()) {
          binding.btnAction.setBackground(Color.parseColor(themeColor))
        } else {
          binding.btnAction.setBackground(ContextCompat.getColor(this, R.color.liveness_accent))
        }
      }
    }
  }

  /**
   * Animates from the bar's current value to the target over 200 ms, and updateProgress writes
   * each frame. A target of 0 resets the bar smoothly.
   */
  private fun animateProgress(to: Int) {
    val animator = ValueAnimator.ofInt(binding.progressBar.progress, to)
    animator.duration = 200
    animator.addUpdateListener { updateProgress(it) }
    animator.start()
  }

  /**
   * The only writer of currentWorkflow. The code must be stored before the view model runs,
   * because the setupData observer reads it to pick what to render.
   */
  private fun startWorkflow(workflowState: String) {
    currentWorkflow = workflowState
    livenessViewModel.startWorkflow(this)
  }

  /**
   * EventBus delivers this on the main thread. Only an event whose isClose is set finishes the
   * screen.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  override fun onCloseSDK(closeLivenessProcess: CloseLivenessProcess) {
    if (closeLivenessProcess.isClose) {
      finish()
    }
  }

  /**
   * After a successful verification the capture views are left alone. Otherwise the viewfinder and
   * second preview are hidden behind a black preview.
   */
  private fun showConnectionError() {
    if (result.result != true) {
      AppUtils.invisible(binding.viewFinder)
      AppUtils.show(binding.llImagePreview)
      AppUtils.hide(binding.cvPreview2)
      AppUtils.hide(binding.vSeparateResult)
      binding.ivPreview.setImageResource(R.color.black)
    }
    // The stored message is always the English description, whatever language is active.
    result.message = getString(R.string.desc_error_connection_en)
    // With no stored language, the message is recorded but no dialog appears.
    val language = AppUtils.getPref(this, "language_active") ?: return

    if (language == "english") {
      connectionErrorDialog?.show(
          getString(R.string.title_error_connection_en),
          getString(R.string.desc_error_connection_en),
          getString(R.string.btn_close_en),
      )
    } else {
      connectionErrorDialog?.show(
          getString(R.string.title_error_connection_id),
          getString(R.string.desc_error_connection_id),
          getString(R.string.btn_close_id),
      )
    }
  }

  /**
   * Resets one attempt. It requests a new signature, clears the upload guard, result, photos and
   * video path, returns to "1B-1", then stops the old controller and builds a new one through
   * initCamera.
   */
  private fun restart() {
    val combined = "${LivenessLib.livenessAppId()}:${LivenessLib.livenessAppSecret()}"
    val signature = SignatureUtil.sign("", combined)
    livenessViewModel.viewModelScope.launch(Dispatchers.IO) {
      livenessViewModel.requestSignature(signature)
    }
    isUploading = false
    result = ResultLiveness()
    startWorkflow("1B-1")
    cameraController?.stopCamera()
    photos.clear()
    livenessViewModel.videoPath = ""
    initCamera()
  }

  /**
   * Any exit through here reports failure with the current result, even if parts of it are filled.
   */
  private fun onBackClick(view: View) {
    resultCallback?.invoke(false, Gson().toJson(result))
    finish()
  }

  private fun onResetClick(view: View) {
    restart()
  }

  /**
   * Rebuilds the pose list and a fresh CameraController each time, wiring its callbacks back into
   * this activity. The controller receives steps, so the list is cleared and refilled rather than
   * replaced.
   */
  private fun initCamera() {
    steps.clear()
    val livenessSteps =
        mutableListOf(
            LivenessStep.StepType.FACE_STRIGHT,
            LivenessStep.StepType.RIGHT,
            LivenessStep.StepType.LEFT,
            LivenessStep.StepType.SMILE)
    steps.addAll(livenessSteps)
    cameraController = CameraController(this, this, binding.viewFinder, steps)
    cameraController?.onCaptured = { faces, video -> onCaptured(faces, video) }
    cameraController?.onStep = { updateInstruction(it) }
    cameraController?.onCountdown = { animateProgress(it) }
    cameraController?.onError = { onCameraError() }
  }

  /** Every step passed: the faces are kept and submitted, the video waits for the answer's fc_token. */
  private fun onCaptured(faces: List<Bitmap>, videoPath: String) {
    // Quality 90 JPEG, Base64 with NO_WRAP, so each face is a single line that can sit inside a
    // JSON string. Faces are appended after any existing photos.
    faces.mapTo(photos) { face ->
      val jpeg = ByteArrayOutputStream().also { face.compress(Bitmap.CompressFormat.JPEG, 90, it) }
      Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)
    }
    // With a single face, first and last are the same string, so both images in the request are
    // identical.
    livenessParam.firstImage = photos.first()
    livenessParam.secondImage = photos.last()
    livenessViewModel.videoPath = videoPath
    // Switches to review before sending, so setupData can render the preview from photos while the
    // request runs.
    startWorkflow("1E-2")
    // The signature is computed over this exact string, which also becomes the request body, so
    // the two must stay byte-identical.
    val json =
        """{"transaction_id":"${livenessViewModel.transactionId}","face_1":"${livenessParam.firstImage}","face_2":"${livenessParam.secondImage}"}"""
    val combined = "${LivenessLib.livenessAppId()}:${LivenessLib.livenessAppSecret()}"
    val signature = SignatureUtil.sign(json, combined)
    val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    livenessViewModel.viewModelScope.launch { livenessViewModel.submitImages(signature, body) }
  }

  private fun observeViewModel() {
    // Any emission marks the attempt failed and clears the transaction id. A lost connection or an
    // empty message leads to the connection error and the failure view. A non-empty message is
    // stored, and the popup follows only when isFailurePopupEnabled is set.
    livenessViewModel.resultMessage.observe(this) { message ->
      result.result = false
      result.firstImage = livenessParam.firstImage
      result.secondImage = livenessParam.secondImage
      result.transactionId = null

      if (isConnectionLost) {
        showConnectionError()
        startWorkflow("1C-2")
      } else {
        if (message.isNotEmpty()) {
          result.message = message
          if (isFailurePopupEnabled) {

            val language = AppUtils.getPref(this, "language_active")
            if (language == "english") {
              errorDialog?.show(
                  getString(R.string.title_error_503_en),
                  getString(R.string.desc_error_503_en),
                  getString(R.string.popup_button_close_en),
              )
            } else {
              errorDialog?.show(
                  getString(R.string.title_error_503_id),
                  getString(R.string.desc_error_503_id),
                  getString(R.string.popup_button_close_id),
              )
            }
            startWorkflow("1C-2")
          }
        } else {
          showConnectionError()
          startWorkflow("1C-2")
        }
      }
      // When the screen is set to close on failure, reporting is left to the auto-close timer or
      // the close link in renderWorkflow, so the callback is not fired twice.
      if (!args.isCloseOnFailedVerification) {
        resultCallback?.invoke(false, Gson().toJson(result))
      }
    }

    // Main renderer. It first syncs the full-page error, language widgets and theme. It then
    // resets views to the boarding layout, and the branch for currentWorkflow adjusts that
    // baseline.
    livenessViewModel.setupData.observe(this) { setup ->
      updateErrorView()
      val language = AppUtils.getPref(this, "language_active") ?: ""
      val msgID = this.getString(R.string.version_id) + " 1.6.6"
      val msgEn = this.getString(R.string.version_en) + " 1.6.6"
      binding.tvVersion.text = if (language == "english") msgEn else msgID

      // Only an exact "english" pref selects the English flag and close text. Any other stored
      // value selects the Indonesian ones, and a missing pref changes neither.
      val lang = AppUtils.getPref(this, "language_active")
      if (lang != null) {
        when (lang) {
          "english" -> {
            AppUtils.setDrawable(
                binding.toolbar.binding.ivLanguage,
                ContextCompat.getDrawable(binding.toolbar.context, R.drawable.ic_en),
            )
            binding.toolbar.binding.tvLanguage.text =
                binding.toolbar.context.getString(R.string.language_en)
            binding.tvBack.text = args.closeTextOnFailedVerificationEN

          }

          else -> {
            AppUtils.setDrawable(
                binding.toolbar.binding.ivLanguage,
                ContextCompat.getDrawable(binding.toolbar.context, R.drawable.ic_idn),
            )
            binding.toolbar.binding.tvLanguage.text =
                binding.toolbar.context.getString(R.string.language_id)
            binding.tvBack.text = args.closeTextOnFailedVerificationID

          }
        }
      }

      val assets = setup.applicationAssets
      if (assets.logo.isNotEmpty()) {
        binding.toolbar.setupLogo(assets.logo)
      }

      // The adapter always receives the raw hex. Text colours and themeColor change only for a
      // non-empty value starting with "#".
      val themeHex = assets.themeHex
      boardingAdapter?.themeColor = themeHex
      if (themeHex.isNotEmpty() && themeHex.startsWith("#")) {
        setThemeColor(themeHex)
        binding.tvTitle.setTextColor(Color.parseColor(themeHex))
        binding.tvRepeatCapture.setTextColor(Color.parseColor(themeHex))
        binding.tvBack.setTextColor(Color.parseColor(themeHex))
        this.themeColor = themeHex
      }
      val configs = setup.applicationConfigs
      AppUtils.hide(binding.vLivenessCover)
      AppUtils.hide(binding.ivLivenessStatus)
      AppUtils.show(binding.rvBoarding)
      AppUtils.show(binding.btnAction)
      AppUtils.hide(binding.tvRepeatCapture)
      AppUtils.hide(binding.tvSubtitle)
      binding.btnAction.setTextColor(ContextCompat.getColor(this, R.color.white))

      // Only the entry whose code equals currentWorkflow is rendered. Codes the when does not list
      // fall to the capture-start branch.
      for (w in configs.workflows) {
        if (currentWorkflow == w.code) {
          when (currentWorkflow) {
            "1C-1" -> {
              val content = w.content
              AppUtils.hide(binding.rvBoarding)
              AppUtils.show(binding.vLivenessCover)
              AppUtils.show(binding.ivLivenessStatus)
              AppUtils.show(binding.tvSubtitle)
              isBusy = true
              binding.progressBar.setProgress(0)

              val language = AppUtils.getPref(this, "language_active") ?: ""
              val wording = content.wording

              for (w in wording) {
                when (w.name) {
                  "title_success" ->
                      binding.tvTitle.text = if (language == "english") w.en else w.id
                  "button_success" ->
                      setActionButton(if (language == "english") w.en else w.id, true, null)
                  "description_success" ->
                      binding.tvSubtitle.text = if (language == "english") w.en else w.id
                }
              }
              AppUtils.setDrawable(
                  binding.ivLivenessStatus,
                  ContextCompat.getDrawable(this, R.drawable.ic_success_liveness))
              isFailurePopupEnabled = false
              binding.btnAction.onClick = {
                resultCallback?.invoke(true, Gson().toJson(result))
                finish()
              }
            }

            "1C-2" -> {
              val content = w.content
              renderWorkflow(content)
            }

            "1D-1" -> {
              val content = w.content
              AppUtils.show(binding.tvInfoCapture)
              isBusy = true

              val language = AppUtils.getPref(this, "language_active") ?: ""
              val wording = content.wording

              for (w in wording) {
                when (w.name) {
                  "hero" -> binding.tvTitle.text = if (language == "english") w.en else w.id
                  "button_follow_instruction" ->
                      setActionButton(
                          if (language == "english") w.en else w.id, false, R.color.light_10)
                }
              }
              updateInstruction(0)
            }

            "1D-2" -> {
              val content = w.content
              AppUtils.show(binding.tvInfoCapture)
              isBusy = true

              val language = AppUtils.getPref(this, "language_active") ?: ""
              val wording = content.wording

              for (w in wording) {
                when (w.name) {
                  "hero" -> binding.tvTitle.text = if (language == "english") w.en else w.id
                  "button_follow_instruction" ->
                      setActionButton(
                          if (language == "english") w.en else w.id, false, R.color.light_10)
                }
              }
            }

            "1E-2" -> {
              val followConfig = w.settings

              val content = w.content
              val showSecond = followConfig?.showSecondImage ?: false
              AppUtils.invisible(binding.tvInfoCapture)
              AppUtils.invisible(binding.viewFinder)
              AppUtils.show(binding.llImagePreview)
              binding.btnAction.setTextColor(ContextCompat.getColor(this, R.color.black_20))
              isBusy = true

              val language = AppUtils.getPref(this, "language_active") ?: ""
              val wording = content.wording

              val preview = BitmapUtil.decodeBitmap(photos.last())
              binding.ivPreview.setImageBitmap(preview)
              if (showSecond) {

                AppUtils.show(binding.vSeparateResult)
                AppUtils.show(binding.cvPreview2)
                binding.ivPreview2.setImageBitmap(
                    BitmapUtil.decodeBitmap(photos[1]))
              } else {
                AppUtils.hide(binding.vSeparateResult)
                AppUtils.hide(binding.cvPreview2)
              }

              for (w in wording) {
                when (w.name) {
                  "hero" -> binding.tvTitle.text = if (language == "english") w.en else w.id
                  "button_verify" ->
                      setActionButton(
                          if (language == "english") w.en else w.id, false, R.color.blue_10)
                }
              }
            }

            else -> {
              val content = w.content
              AppUtils.invisible(binding.tvInfoCapture)
              AppUtils.hide(binding.llImagePreview)
              AppUtils.show(binding.viewFinder)
              isBusy = false
              isFailurePopupEnabled = false
              photos.clear()
              animateProgress(0)
              frameTimes.clear()
              instructionWording.clear()
              livenessViewModel.videoPath = ""
              cameraController?.startCamera()

              val language = AppUtils.getPref(this, "language_active") ?: ""
              val wording = content.wording

              for (w in wording) {
                // Prefix matching keeps every entry whose name begins with one of the four
                // prefixes, so several entries per instruction number all go to the boarding list.
                if (w.name.startsWith("instruction_1") ||
                    w.name.startsWith("instruction_2") ||
                    w.name.startsWith("instruction_3") ||
                    w.name.startsWith("instruction_4")) {
                  instructionWording.add(w)
                  continue
                }
                when (w.name) {
                  "hero" -> binding.tvTitle.text = if (language == "english") w.en else w.id
                  "submit_button" ->
                      setActionButton(if (language == "english") w.en else w.id, true, null)
                }
              }
              binding.btnAction.onClick = { startWorkflow("1D-1") }
            }
          }
        } else if (currentWorkflow == "1D-3") {
          val content = w.content
          AppUtils.show(binding.tvInfoCapture)
          binding.btnAction.setTextColor(ContextCompat.getColor(this, R.color.black_20))
          isBusy = true

          val language = AppUtils.getPref(this, "language_active") ?: ""
          val wording = content.wording

          for (w in wording) {
            when (w.name) {
              "hero" -> binding.tvTitle.text = if (language == "english") w.en else w.id
              "button_follow_instruction" ->
                  setActionButton(
                      if (language == "english") w.en else w.id, false, R.color.light_10)
            }
          }
        }
      }
      // The boarding list may have been refilled above. The virtual-camera check runs again on
      // every setup emission.
      boardingAdapter?.notifyDataSetChanged()
      checkVirtualCamera()
    }
    // Only a successful response with non-null data replaces the stored id. Loading and error
    // emissions keep any earlier id, which onCaptured and the upload JSON then use.
    livenessViewModel.transactionIdData.observe(this) { result ->
      when (result.status) {
        ResourceStatus.LOADING -> {}

        ResourceStatus.ERROR -> {}
        ResourceStatus.SUCCESS -> {
          val transactionId = result.data?.data

          if (transactionId != null) {
            livenessViewModel.transactionId = transactionId
          }
        }
      }
    }

    livenessViewModel.mediaConfig.observe(this) { config ->
      livenessViewModel.setConfigs(config.configs)
    }
    // The error state is reset before the status is examined, so any new emission hides a previous
    // full-page error first.
    livenessViewModel.submitResult.observe(this) { result ->
      isErrorShown = false
      errorCode = 0
      updateErrorView()
      when (result.status) {
        ResourceStatus.LOADING -> {}
        ResourceStatus.ERROR -> {
          val errorMessage = result.data?.message ?: ""
          // A missing code becomes 0. With the popup enabled, 0 shows the dialog, while a non-zero
          // code shows the full-page error through updateErrorView.
          errorCode = result.code ?: 0

          this.result.result = false
          this.result.firstImage = livenessParam.firstImage
          this.result.secondImage = livenessParam.secondImage
          this.result.transactionId = livenessViewModel.transactionId
          if (isConnectionLost) {
            showConnectionError()
            startWorkflow("1C-2")
          } else {
            if (errorMessage.isNotEmpty()) {
              this.result.message = errorMessage
              if (isFailurePopupEnabled) {
                if (errorCode == 0) {
                  val language = AppUtils.getPref(this, "language_active")

                  if (language == "english") {
                    errorDialog?.show(
                        getString(R.string.title_error_503_en),
                        getString(R.string.desc_error_503_en),
                        getString(R.string.popup_button_close_en),
                    )
                  } else {
                    errorDialog?.show(
                        getString(R.string.title_error_503_id),
                        getString(R.string.desc_error_503_id),
                        getString(R.string.popup_button_close_id),
                    )
                  }
                  startWorkflow("1C-2")
                } else {
                  startWorkflow("1C-2")
                  isErrorShown = true
                  updateErrorView()
                }
              }
            } else {
              showConnectionError()
              startWorkflow("1C-2")
            }
          }
          if (!args.isCloseOnFailedVerification) {
            resultCallback?.invoke(false, Gson().toJson(this.result))
          }
        }

        ResourceStatus.SUCCESS -> {
          val data = result.data?.data
          if (data != null) {
            // The access token is split on dots and its second segment is Base64-decoded into
            // DecodedResultLiveness JSON. A token without a dot is decoded whole. For "a.b.c", "b"
            // is decoded.
            val payload =
                AppUtils.decodeBase64(data.accessToken.split(Regex("[.]")).let { if(it.size>1)it[1]else it[0] })
            val decoded = Gson().fromJson(payload, DecodedResultLiveness::class.java)

            this.result.result = decoded.additional?.result
            this.result.firstImage = livenessParam.firstImage
            this.result.secondImage = livenessParam.secondImage

            val msg = decoded.additional?.providerMessage
            // A provider failure needs result false plus a non-empty provider message. Known codes
            // map to localized strings, and unknown codes map to the generic false message.
            // Otherwise the response message is kept.
            val isProviderFailure =
                (this.result.result == false) && !msg.isNullOrEmpty()
            val resultMessage =
                when {
                  isProviderFailure -> {
                    msg.let {
                      when (AppUtils.getPref(this, "language_active")) {
                        "english" ->
                            when (it) {
                              "MULTIPLE-FACE" -> getString(R.string.provider_message_multiple_face_en)
                              "NO-FACE" -> getString(R.string.provider_message_no_face_en)
                              "FACE-IN-BOUNDARY" -> getString(R.string.provider_message_face_in_boundary_en)
                              "FACE-NOT-FRONTED" -> getString(R.string.provider_message_face_not_fronted_en)
                              "SMALL-FACE" -> getString(R.string.provider_message_small_face_en)
                              "FACE-COVERED" -> getString(R.string.provider_message_face_covered_en)
                              else -> getString(R.string.provider_message_false_en)
                            }
                        else ->
                            when (it) {
                              "MULTIPLE-FACE" -> getString(R.string.provider_message_multiple_face_id)
                              "NO-FACE" -> getString(R.string.provider_message_no_face_id)
                              "FACE-IN-BOUNDARY" -> getString(R.string.provider_message_face_in_boundary_id)
                              "FACE-NOT-FRONTED" -> getString(R.string.provider_message_face_not_fronted_id)
                              "SMALL-FACE" -> getString(R.string.provider_message_small_face_id)
                              "FACE-COVERED" -> getString(R.string.provider_message_face_covered_id)
                              else -> getString(R.string.provider_message_false_id)
                            }
                      }
                    }
                  }
                  else -> result.message
                }

            this.result.message = resultMessage
            this.result.transactionId = data.transactionId
            this.result.accessToken = data.accessToken
            // Continues only with a non-empty token and a recorded video. Without them, result is
            // filled but no workflow change or upload happens. isMediaUploadEnabled chooses
            // between the two upload paths.
            if (this.result.accessToken.isNullOrEmpty() == false && livenessViewModel.videoPath.isNotEmpty()) {
              if (decoded.additional?.result == true) {
                if (!livenessViewModel.isMediaUploadEnabled) {
                  startWorkflow("1C-1")
                  submitLivenessData(data.accessToken)
                } else {
                  submitLivenessMedia(data.accessToken)
                }
              } else {
                // On a failed verification, the failure view and provider dialog appear and the
                // video is still uploaded.
                if (!livenessViewModel.isMediaUploadEnabled) {
                  startWorkflow("1C-2")
                  showProviderFailure(this.result.message)
                  submitLivenessData(data.accessToken)

                  val resultJson = Gson().toJson(this.result)
                  if (!args.isCloseOnFailedVerification) {
                    resultCallback?.invoke(false, resultJson)
                  }
                } else {
                  submitLivenessMedia(data.accessToken)
                }
              }
            }
          } else {
            // A success status with no data is treated as failure. runCatching keeps any exception
            // in reporting from escaping the observer.
            runCatching {
              startWorkflow("1C-2")
              this.result.firstImage = livenessParam.firstImage
              this.result.secondImage = livenessParam.secondImage
              this.result.transactionId = livenessViewModel.transactionId
              this.result.message = result.data?.message
              val resultJson = Gson().toJson(this.result)
              if (!args.isCloseOnFailedVerification) {
                resultCallback?.invoke(false, resultJson)
              }
            }
          }
        }
      }
    }
    // Handles the view model's livenessState. Its data holds a token decoded the same way as in
    // submitResult, and the decoded result chooses the success or failure view.
    livenessViewModel.livenessState.observe(this) { state ->
      when (state.status) {
        ResourceStatus.LOADING -> {}
        ResourceStatus.ERROR -> {
          startWorkflow("1C-2")
          this.result.firstImage = livenessParam.firstImage
          this.result.secondImage = livenessParam.secondImage
          this.result.message = state.data?.message
          this.result.transactionId = livenessViewModel.transactionId
          val resultJson = Gson().toJson(this.result)
          if (!args.isCloseOnFailedVerification) {
            resultCallback?.invoke(false, resultJson)
          }
        }
        ResourceStatus.SUCCESS -> {
          startWorkflow("1C-1")
          this.result.accessToken = state.data?.data
          val data = state.data?.data
          if (data != null) {
            // Here the token must contain at least one dot, because segment 1 is read directly.
            val payload = AppUtils.decodeBase64(data.split(Regex("[.]"))[1])
            val decoded = Gson().fromJson(payload, DecodedResultLiveness::class.java)

            this.result.result = decoded.additional?.result
            this.result.firstImage = livenessParam.firstImage
            this.result.secondImage = livenessParam.secondImage
            this.result.message = state.message

            if (decoded.additional?.result == true) {
              startWorkflow("1C-1")
            } else {
              startWorkflow("1C-2")
              showProviderFailure(this.result.message)

              val resultJson = Gson().toJson(this.result)
              if (!args.isCloseOnFailedVerification) {
                resultCallback?.invoke(false, resultJson)
              }
            }
          } else {
            runCatching {
              startWorkflow("1C-2")
              this.result.firstImage = livenessParam.firstImage
              this.result.secondImage = livenessParam.secondImage
              this.result.message = state.data?.message
              this.result.transactionId = livenessViewModel.transactionId
              val resultJson = Gson().toJson(this.result)
              if (!args.isCloseOnFailedVerification) {
                resultCallback?.invoke(false, resultJson)
              }
            }
          }
        }
      }
    }
  }

  /**
   * Closes only the connection dialog. errorDialog is untouched.
   */
  override fun dismissLoading() {
    connectionErrorDialog?.alertDialog?.dismiss()
  }

  /**
   * While isBusy is true the back press is swallowed entirely. Otherwise the camera is stopped
   * before the default handling.
   */
  override fun onBackPressed() {
    if (!isBusy) {
      cameraController?.stopCamera()
      super.onBackPressed()
    }
  }

  /**
   * Cancels both countdowns and shuts the controller's executor so no callback reaches a destroyed
   * activity.
   */
  override fun onDestroy() {
    super.onDestroy()
    autoCloseTimer?.cancel()
    cameraController?.let { c ->
      c.cameraExecutor.shutdown()
      c.countDownTimer?.cancel()
      c.countDownTimer = null
    }
  }

  private fun updateProgress(animation: ValueAnimator) {
    // The cast holds because the animator is built with ValueAnimator.ofInt.
    val value = animation.animatedValue as Int
    binding.progressBar.setProgress(value)
  }

  /**
   * Leaving the screen during any instruction workflow discards the attempt through restart, so
   * capture never resumes mid-sequence.
   */
  override fun onPause() {
    super.onPause()
    if (currentWorkflow == "1D-1" ||
        currentWorkflow == "1D-2" ||
        currentWorkflow == "1D-3") {
      restart()
    }
  }

  /**
   * Upload guard shared by both submit paths. A call made while it is set only clears it and sends
   * nothing, so the next call sends again. restart also clears it.
   */
  private var isUploading: Boolean = false

  /**
   * Reads the whole video file into memory and embeds it as Base64 next to the transaction id and
   * token. GlobalScope with NonCancellable lets the request keep running after the activity or
   * view model is gone.
   */
  private fun submitLivenessData(fcToken: String) {
    if (isUploading) {
      isUploading = false
      return
    }
    if (livenessViewModel.videoPath.isNotEmpty() && fcToken.isBlank().not()) {
      isUploading = true
      val video = Base64.encodeToString(File(livenessViewModel.videoPath).readBytes(), Base64.NO_WRAP)
      val json =
          """{"media_transaction_id":"${livenessViewModel.transactionId}","fc_token": "$fcToken","liveness_media":"$video"}"""
      val combined = "${LivenessLib.livenessAppId()}:${LivenessLib.livenessAppSecret()}"
      val signature = SignatureUtil.sign(json, combined)
      val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
      GlobalScope.launch(Dispatchers.IO + NonCancellable) {
        livenessViewModel.submitLiveness(signature, body)
      }
    }
  }

  /**
   * Builds the same fields as submitLivenessData, with different spacing. Since the signature
   * covers the exact string, either format is consistent with its own body. It runs in
   * viewModelScope and also passes the raw Base64 video.
   */
  private fun submitLivenessMedia(fcToken: String) {
    if (isUploading) {
      isUploading = false
      return
    }
    if (livenessViewModel.videoPath.isEmpty() == false && fcToken.isBlank().not()) {
      isUploading = true
      val video = Base64.encodeToString(File(livenessViewModel.videoPath).readBytes(), Base64.NO_WRAP)
      val json =
          """{"media_transaction_id":"${livenessViewModel.transactionId}", "fc_token": "$fcToken", "liveness_media": "${video}"}"""
      val combined = "${LivenessLib.livenessAppId()}:${LivenessLib.livenessAppSecret()}"
      val signature = SignatureUtil.sign(json, combined)
      val body = json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
      livenessViewModel.viewModelScope.launch { livenessViewModel.uploadMedia(signature, body, video) }
    }
  }

  /**
   * Only "indonesia" selects Indonesian here. A missing pref gives English, unlike other renders,
   * where anything not "english" is Indonesian. Code 503 and code 404 each get their own wording,
   * and every other code uses the 504 wording. Retry calls restart.
   */
  private fun updateErrorView() {

    val language = AppUtils.getPref(this, "language_active") ?: ""
    if (isErrorShown) {
      AppUtils.hide(binding.toolbar)
      AppUtils.hide(binding.nsView)
      AppUtils.show(binding.errorPageView)
      if (themeColor.isNotEmpty()) {
        binding.errorPageView.setButtonColor(Color.parseColor(themeColor))
      }
      binding.errorPageView.onRetry = { restart() }
      val errorPage = binding.errorPageView.binding
      val ctx = binding.errorPageView.context
      val isIndonesian = language == "indonesia"
      errorPage.tvErrorCode.text =
          ctx.getString(R.string.error_code, errorCode.toString())

      when (errorCode) {
        503 -> {
          errorPage.tvTitle.text =
              ctx.getString(if (isIndonesian) R.string.title_error_503_id else R.string.title_error_503_en)
          errorPage.tvDesc.text =
              ctx.getString(if (isIndonesian) R.string.desc_error_503_id else R.string.desc_error_503_en)
          errorPage.btnRetry.setText(
              ctx.getString(
                  if (isIndonesian) R.string.btn_error_liveness_id else R.string.btn_error_liveness_en))
          AppUtils.setDrawable(
              errorPage.ivError, ContextCompat.getDrawable(ctx, R.drawable.ic_error_liveness))
        }
        404 -> {
          errorPage.tvTitle.text =
              ctx.getString(if (isIndonesian) R.string.title_error_404_id else R.string.title_error_404_en)
          errorPage.tvDesc.text =
              ctx.getString(if (isIndonesian) R.string.desc_error_404_id else R.string.desc_error_404_en)
          errorPage.btnRetry.setText(
              ctx.getString(
                  if (isIndonesian) R.string.btn_error_liveness_id else R.string.btn_error_liveness_en))
          AppUtils.setDrawable(
              errorPage.ivError, ContextCompat.getDrawable(ctx, R.drawable.ic_error_liveness2))
        }
        else -> {
          errorPage.tvTitle.text =
              ctx.getString(if (isIndonesian) R.string.title_error_504_id else R.string.title_error_504_en)
          errorPage.tvDesc.text =
              ctx.getString(if (isIndonesian) R.string.desc_error_504_id else R.string.desc_error_504_en)
          errorPage.btnRetry.setText(
              ctx.getString(
                  if (isIndonesian) R.string.btn_error_liveness_id else R.string.btn_error_liveness_en))
          AppUtils.setDrawable(
              errorPage.ivError, ContextCompat.getDrawable(ctx, R.drawable.ic_error_liveness))
        }
      }
    } else {
      AppUtils.show(binding.toolbar)
      AppUtils.show(binding.nsView)
      AppUtils.hide(binding.errorPageView)
    }
  }

  // Stops the camera and blocks capture when a virtual camera app is installed or the path check fails.
  private fun checkVirtualCamera() {
    // getPackageInfo throws NameNotFoundException for a package that is not installed, which
    // counts as absent.
    val isInstalled =
        listOf("virtual.camera.app")
            .any { packageName: String ->
              try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
                true
              } catch (e: PackageManager.NameNotFoundException) {
                false
              }
            }
    if (!isInstalled) {
      // A result of 0 or more with no listed package installed lets capture continue. A negative
      // result falls through to blocking.
      val isReallyExist =
          LivenessLib.isPathReallyExist(this.filesDir.absolutePath)
      if (isReallyExist >= 0) {
        return
      }
    }
    // Stops the camera executor and pose countdown, then disables the button. Closing the dialog
    // reports failure and ends the screen.
    cameraController?.let { c ->
      c.cameraExecutor.shutdown()
      c.countDownTimer?.cancel()
      c.countDownTimer = null
    }
    binding.btnAction.isEnabled = false
    binding.btnAction.onClick = { onBackClick(binding.btnAction) }
    errorDialog?.onClose = { onBackClick(binding.btnAction) }
    val language = AppUtils.getPref(this, "language_active")
    if (language == "english") {
      errorDialog?.show(
          getString(R.string.title_error_virtual_detected_en),
          getString(R.string.desc_error_virtual_detected_en),
          getString(R.string.btn_error_understand_en),
      )
    } else {
      errorDialog?.show(
          getString(R.string.title_error_virtual_detected_id),
          getString(R.string.desc_error_virtual_detected_id),
          getString(R.string.btn_error_understand_id),
      )
    }
  }

  private fun showProviderFailure(messageProvider: String?) {

    // A null message shows no dialog. Any other string is shown as given under a localized title.
    if(messageProvider == null) return

    val language = AppUtils.getPref(this, "language_active")
    if (language == "english") {
      errorDialog?.show(
          getString(R.string.provider_message_failed_title_en),
          messageProvider,
          getString(R.string.btn_close_en),
      )
    } else {
      errorDialog?.show(
          getString(R.string.provider_message_failed_title_id),
          messageProvider,
          getString(R.string.btn_close_id),
      )
    }
  }
}
