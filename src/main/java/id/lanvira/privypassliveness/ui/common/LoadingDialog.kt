/*
 * Non-cancellable, undimmed loading dialog that shows a title, a message and an indeterminate
 * progress bar, with optional colours. Each show resets the description to message and starts a
 * new 15-second LoadingCountDownTimer, which switches the text to timeoutMessage unless dismiss
 * cancels it first. binding exists only after the dialog is first created.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.app.AppCompatDialog
import id.lanvira.privypass_liveness.databinding.LivenessDialogLoadingBinding
import java.lang.ref.WeakReference

class LoadingDialog(
    context: Context,

    private val title: String,
    private val message: String,
    val timeoutMessage: String,

    private val titleColor: Int?,
    private val messageColor: Int?,

    private val progressTint: ColorStateList?,
) : AppCompatDialog(context) {

    /**
     * Set in onCreate; super.show creates the dialog first, so show can use it, but the timer
     * touches it later.
     */
    lateinit var binding: LivenessDialogLoadingBinding
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = LivenessDialogLoadingBinding.inflate(layoutInflater)

        setContentView(binding.root)

        window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        // Together with the transparent decor, only the layout's own content is visible, with
        // nothing behind it darkened.
        window?.setDimAmount(0f)

        setCanceledOnTouchOutside(false)
        // Back and outside taps do nothing; only dismiss closes it.
        setCancelable(false)

        binding.livenessProgressTitle.text = title
        binding.livenessProgressDescription.text = message

        progressTint?.let(binding.livenessProgress::setIndeterminateTintList)
        titleColor?.let(binding.livenessProgressTitle::setTextColor)
        messageColor?.let(binding.livenessProgressDescription::setTextColor)
    }

    override fun show() {
        super.show()

        binding.livenessProgressDescription.text = message
        // Stops any earlier timer so a repeated show does not switch the text to the timeout
        // message before its full 15 seconds.
        countDownTimer?.cancel()

        countDownTimer = LoadingCountDownTimer(this)
        countDownTimer?.start()
    }

    override fun dismiss() {
        countDownTimer?.cancel()
        countDownTimer = null

        super.dismiss()
    }

    companion object {
        /**
         * Shared by all instances and held weakly, so it reads null once the dialog is collected.
         */
        var currentDialog: WeakReference<LoadingDialog?> = WeakReference(null)
    }
}
