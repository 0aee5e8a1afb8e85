package id.lanvira.privypassliveness.ui.common

import android.os.CountDownTimer

/**
 * Runs for 15 s with 1 s ticks. Ticks do nothing; only the finish has an effect.
 */
class LoadingCountDownTimer(private val owner: LoadingDialog) : CountDownTimer(15000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
    }

    // Once the countdown ends, the description switches to the timeout message
    override fun onFinish() {
        owner.binding.livenessProgressDescription.text = owner.timeoutMessage
    }

}
