/*
 * Starts the liveness flow. It reads the launch arguments from the intent, fetches application
 * setup through the view model, and opens BoardingLivenessActivity once the setup arrives. Three
 * LiveData observers drive the screen. The setup observer saves the setup as JSON in preferences
 * and hands off; the media setup observer saves its config. The error observer fills resultData,
 * shows a localized ErrorDialog and reports the result through resultCallback. Closing the dialog
 * finishes the activity.
 */
package id.lanvira.privypass_liveness.feature

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.WindowManager
import androidx.activity.viewModels
import com.google.gson.Gson
import id.lanvira.privypass_liveness.AppUtils
import id.lanvira.privypass_liveness.BaseLivenessActivity
import id.lanvira.privypass_liveness.ErrorDialog
import id.lanvira.privypass_liveness.ImplementAssetBinding
import id.lanvira.privypass_liveness.LivenessViewModel
import id.lanvira.privypass_liveness.LivenessViewModelFactory
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.ResourceStatus
import id.lanvira.privypass_liveness.core.model.ApplicationSetupData
import id.lanvira.privypass_liveness.core.model.ApplicationSetupMediaConfig
import id.lanvira.privypass_liveness.core.model.LivenessDataArguments
import id.lanvira.privypass_liveness.core.model.ResultLiveness

class ImplementAssetActivity : BaseLivenessActivity<ImplementAssetBinding>() {
    /**
     * Set in initialize from the intent extra and passed unchanged to the next screen.
     */
    private lateinit var livenessArgs: LivenessDataArguments

    private var popupDialog: ErrorDialog? = null

    /**
     * Holds the outcome sent to resultCallback; the error observer sets result to false and fills
     * in the message.
     */
    private val resultData = ResultLiveness()
    private val viewModelFactory = LivenessViewModelFactory()
    private val viewModel: LivenessViewModel by viewModels { viewModelFactory }

    companion object{
        /**
         * Receives resultData as a JSON string each time an error message is observed; it lives on
         * the companion, so it outlives any single activity instance.
         */
        var resultCallback: ((String) -> Unit)? = null

        /**
         * Always records the English connection-error text as the result message, whatever the
         * language, then shows the matching dialog. If no language preference is stored, no dialog
         * appears and the screen stays open.
         */
        private fun showConnectionError(activity: ImplementAssetActivity) {
            activity.resultData.message =
                activity.getString(
                    R.string.desc_error_connection_en
                )
            AppUtils.getPref(
                activity,
                "language_active"
            )?.let { language ->
                if (language == "english") {
                    activity.popupDialog?.show(
                        title = activity.getString(R.string.title_error_connection_en),
                        desc = activity.getString(R.string.desc_error_connection_en),
                        closeText = activity.getString(R.string.btn_close_en)
                    )
                } else {
                    activity.popupDialog?.show(
                        title = activity.getString(R.string.title_error_connection_id),
                        desc = activity.getString(R.string.desc_error_connection_id),
                        closeText = activity.getString(R.string.btn_close_id)
                    )
                }
            }
        }
    }

    override fun initialize() {
        // On API 33 and later, the typed lookup is used and a missing extra falls back to default
        // arguments; older versions use the untyped lookup with a cast.
        livenessArgs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                "key_args_liveness_data",
                LivenessDataArguments::class.java
            )
                ?: LivenessDataArguments()
        } else {
            intent.getSerializableExtra("key_args_liveness_data") as LivenessDataArguments
        }

        // Sets the language to Indonesian for this session, so later preference reads in this flow
        // pick the Indonesian strings unless the value is rewritten in between.
        AppUtils.savePref(
            this,
            "language_active",
            "indonesia"
        )

        popupDialog = ErrorDialog(this).apply {
            onClose = { finish() }
        }

        // The observers are attached before the view model is prepared and asked for setup.
        observeViewModel()
        viewModel.prepare()
        viewModel.fetchSetup()

        // An unparsable or absent hexColor is caught here, which keeps the default progress tint
        // and status bar colour; for example, "#FF5722" tints both, while "FF5722" without the '#'
        // throws and changes neither.
        try {
            val colorInt = Color.parseColor(livenessArgs.hexColor)
            binding.progress.indeterminateTintList = ColorStateList.valueOf(colorInt)

            // statusBarColor only takes effect while the window draws the system bar backgrounds,
            // which this flag turns on.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = colorInt
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun inflateBinding(): ImplementAssetBinding {
        return ImplementAssetBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    private fun observeViewModel() {
        // Progress is hidden on every emission and shown again only for LOADING, so it is visible
        // just while loading.
        viewModel.setupResult.observe(this) { result ->
            AppUtils.hide(binding.progress)
            when (result.status) {
                ResourceStatus.LOADING -> AppUtils.show(binding.progress)
                ResourceStatus.SUCCESS -> {
                    // A SUCCESS with null data or null inner data is ignored, and the screen stays
                    // open.
                    result.data?.data?.let { data: ApplicationSetupData ->
                        AppUtils.savePref(this, "application_setup", Gson().toJson(data))

                        val wfCode = data.applicationConfigs.workflowCode
                        val isNeedUploadMedia = wfCode == "1Z-5"
                        if (isNeedUploadMedia) {
                            val intent = Intent(this, BoardingLivenessActivity::class.java)
                            intent.putExtra("key_args_liveness_data", livenessArgs)
                            startActivity(intent)
                        } else {
                            val intent = Intent(this, BoardingLivenessActivity::class.java)
                            intent.putExtra("key_args_liveness_data", livenessArgs)
                            startActivity(intent)
                        }

                        // Finishing removes this screen from the back stack, so pressing back in
                        // onboarding does not return here.
                        finish()
                    }
                }

                // A setup error closes the screen without invoking resultCallback from this
                // observer.
                ResourceStatus.ERROR -> finish()
            }
        }

        viewModel.mediaSetupResult.observe(this) { result ->
            AppUtils.hide(binding.progress)
            when (result.status) {
                // Only a success is saved; loading and error leave the stored media config
                // unchanged.
                ResourceStatus.SUCCESS -> result.data?.data?.let { data: ApplicationSetupMediaConfig ->
                    AppUtils.savePref(this, "application_media_setup_config", Gson().toJson(data))
                }

                ResourceStatus.LOADING -> {}
                ResourceStatus.ERROR -> {}
            }
        }

        // Each emission marks the result as failed, shows at most one dialog and then reports
        // resultData through resultCallback, even when no dialog was shown.
        viewModel.errorMessage.observe(this) { message ->
            AppUtils.hide(binding.progress)
            resultData.result = false
            // Trace: with isErrorHandled false and the message "Timeout", the 503 dialog is shown
            // and "Timeout" is stored. With isErrorHandled false and an empty message, or with
            // isErrorHandled true and any message, the connection dialog is shown and its English
            // text is stored.
            if (!isErrorHandled) {
                if (message.isNotEmpty()) {
                    resultData.message = message
                    val language =
                        AppUtils.getPref(
                            this,
                            "language_active"
                        ) ?: ""
                    if (language == "english") {
                        popupDialog?.show(
                            title = getString(R.string.title_error_503_en),
                            desc = getString(R.string.desc_error_503_en),
                            closeText = getString(R.string.popup_button_close_en)
                        )
                    } else {
                        popupDialog?.show(
                            title = getString(R.string.title_error_503_id),
                            desc = getString(R.string.desc_error_503_id),
                            closeText = getString(R.string.popup_button_close_id)
                        )
                    }
                } else {
                    showConnectionError(this)
                }
            } else {
                showConnectionError(this)
            }

            // Serialized after the branches above, so the callback sees the message they set.
            resultCallback?.invoke(Gson().toJson(resultData))
        }
    }

    override fun onAttachViews() {}

    override fun onDetachViews() {}

}
