/*
 * Runs the boarding screen. It shows its texts in the saved language, lets the user toggle that
 * language or open the terms screen, and starts the capture screen. Starting the capture forwards
 * the liveness arguments this activity was launched with, and the capture screen's JSON result is
 * passed on to the builder's callback.
 */
package id.lanvira.privypass_liveness.feature

import android.content.Intent
import id.lanvira.privypass_liveness.AppUtils
import id.lanvira.privypass_liveness.BaseLivenessActivity
import id.lanvira.privypass_liveness.BoardingLivenessBinding
import id.lanvira.privypass_liveness.R

/**
 * Boarding: the language switch, the terms link and the start of the capture, which gets the
 * liveness arguments that preparation handed over.
 */
class BoardingLivenessActivity : BaseLivenessActivity<BoardingLivenessBinding>() {

    companion object {
        /** Set by PrivypassLivenessBuilder: receives the session's ResultLiveness as JSON. */
        var resultCallback: ((String) -> Unit)? = null
    }

    /**
     * The forwarding lambda reads resultCallback only when the capture screen reports, so a
     * callback set after this screen opened is still the one invoked.
     */
    override fun initialize() {
        // The capture screen's result goes on to the builder's callback.
        CameraAutoCaptureActivity.resultCallback = { _, json -> resultCallback?.invoke(json) }
        binding.tvLanguage.setOnClickListener {
            // Only the stored value english counts as English; an unset or other value reads as
            // Indonesian, so the first tap on a fresh install writes english.
            AppUtils.savePref(this, "language_active", if (isEnglish()) "indonesia" else "english")
            showTexts()
        }
        binding.tvTnc.setOnClickListener {
            startActivity(Intent(this, TncLivenessActivity::class.java))
        }
        binding.btnStart.setOnClickListener {
            val intent = Intent(this, CameraAutoCaptureActivity::class.java)
            // The extra is copied under the same key; if this activity got none, the capture
            // screen receives a null extra.
            intent.putExtra("key_args_liveness_data", getIntent().getSerializableExtra("key_args_liveness_data"))
            startActivity(intent)
        }
        showTexts()
    }

    private fun isEnglish() = AppUtils.getPref(this, "language_active") == "english"

    private fun showTexts() {
        val english = isEnglish()
        binding.tvLanguage.text = getString(if (english) R.string.language_en else R.string.language_id)
        binding.tvTitle.text = getString(if (english) R.string.title_boarding_en else R.string.title_boarding_id)
        binding.tvTnc.text = getString(if (english) R.string.tnc_en else R.string.tnc_id)
        binding.btnStart.text = getString(if (english) R.string.btn_start_liveness_en else R.string.btn_start_liveness_id)
    }

    override fun inflateBinding(): BoardingLivenessBinding =
        BoardingLivenessBinding.inflate(layoutInflater).also { setContentView(it.root) }

    override fun onAttachViews() {}

    override fun onDetachViews() {}
}
