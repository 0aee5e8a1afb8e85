package id.lanvira.privypass_liveness.feature

import android.content.Intent
import androidx.databinding.ViewDataBinding
import id.lanvira.privypass_liveness.AppUtils
import id.lanvira.privypass_liveness.BaseLivenessActivity
import id.lanvira.privypass_liveness.BoardingLivenessBinding
import id.lanvira.privypass_liveness.R

/**
 * Boarding: the language switch, the terms link and the start of the capture, which gets the
 * liveness arguments that preparation handed over.
 */
class BoardingLivenessActivity : BaseLivenessActivity<ViewDataBinding>() {

    companion object {
        /** Set by PrivypassLivenessBuilder: receives the session's ResultLiveness as JSON. */
        var resultCallback: ((String) -> Unit)? = null
    }

    private val boardingBinding get() = binding as BoardingLivenessBinding

    override fun initialize() {
        // The capture screen's result goes on to the builder's callback.
        CameraAutoCaptureActivity.resultCallback = { _, json -> resultCallback?.invoke(json) }
        boardingBinding.tvLanguage.setOnClickListener {
            AppUtils.savePref(this, "language_active", if (isEnglish()) "indonesia" else "english")
            showTexts()
        }
        boardingBinding.tvTnc.setOnClickListener {
            startActivity(Intent(this, TncLivenessActivity::class.java))
        }
        boardingBinding.btnStart.setOnClickListener {
            val intent = Intent(this, CameraAutoCaptureActivity::class.java)
            intent.putExtra("key_args_liveness_data", getIntent().getSerializableExtra("key_args_liveness_data"))
            startActivity(intent)
        }
        showTexts()
    }

    private fun isEnglish() = AppUtils.getPref(this, "language_active") == "english"

    private fun showTexts() {
        val english = isEnglish()
        boardingBinding.tvLanguage.text = getString(if (english) R.string.language_en else R.string.language_id)
        boardingBinding.tvTitle.text = getString(if (english) R.string.title_boarding_en else R.string.title_boarding_id)
        boardingBinding.tvTnc.text = getString(if (english) R.string.tnc_en else R.string.tnc_id)
        boardingBinding.btnStart.text = getString(if (english) R.string.btn_start_liveness_en else R.string.btn_start_liveness_id)
    }

    override fun inflateBinding(): ViewDataBinding =
        BoardingLivenessBinding.inflate(layoutInflater).also { setContentView(it.root) }

    override fun onAttachViews() {}

    override fun onDetachViews() {}
}
