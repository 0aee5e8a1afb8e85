/*
 * Bridges root detection to JavaScript: detectRoot runs a RootCheckTask and turns its final
 * CheckResult into a RootCheckResult promise, while closeAppAfterDelay ends the process from the
 * main thread. mTask and mPromise hold the one check in flight; a new detectRoot cancels the old
 * task and rejects its promise before taking their place, and the finish callback clears both.
 * isJailBroken always rejects on Android.
 */
package com.garlaza

import android.os.Handler
import android.os.Looper
import android.os.Process
import androidx.annotation.Keep
import com.facebook.proguard.annotations.DoNotStrip
import com.margelo.nitro.core.Promise
import com.margelo.nitro.garlaza.CheckStatus
import com.margelo.nitro.garlaza.HybridGarlaZaSpec
import com.margelo.nitro.garlaza.JailBrokenResult
import com.margelo.nitro.garlaza.RootCheckResult
import com.garlaza.util.RootCheckTask
import data.CheckInfo
import data.CheckResult
import common.CheckStatusMapper
import common.RootCheckListener

@DoNotStrip
@Keep
class HybridGarlaZa : HybridGarlaZaSpec() {
    private var mTask: RootCheckTask? = null
    private var mPromise: Promise<RootCheckResult>? = null

    /** Closes the app (ends its process) [delay] milliseconds from now, as after a root finding. */
    override fun closeAppAfterDelay(delay: Double) {
        // The fractional part of delay is dropped, so 1500.7 waits 1500 ms.
        Handler(Looper.getMainLooper()).postDelayed({ Process.killProcess(Process.myPid()) }, delay.toLong())
    }

    /**
     * Each CheckInfo becomes a CheckStatus with its id as a Double, the label CheckStatusMapper
     * gives that id, and its state, where a check that never ran (null state) reports false.
     */
    private fun getDataToSend(isRooted: Boolean, checkInfo: List<CheckInfo>): RootCheckResult {
        val array = checkInfo.map { info ->
            CheckStatus(
                info.checkId.toDouble(),
                CheckStatusMapper.map(info.checkId),
                info.state ?: false
            )
        }.toTypedArray()
        return RootCheckResult(isRooted, array)
    }

    override fun detectRoot(): Promise<RootCheckResult> {
        val promise = Promise<RootCheckResult>()

        // cancel(false) does not interrupt the running check. The cancelled task then stops and
        // clears its callback, so the earlier call's promise is rejected here.
        mTask?.cancel(false)
        mPromise?.reject(Exception("Cancelled by a later detectRoot"))
        mPromise = promise

        mTask = RootCheckTask(object : RootCheckListener {
            override fun onProgress(result: CheckResult) {}
            override fun onFinished(result: CheckResult) {
                mTask = null
                mPromise = null
                // Only the two finished statuses resolve, differing just in isRooted; 40 rejects,
                // and 0, which the task returns when checks are skipped, falls to the else branch.
                when (result.status) {
                    20 -> promise.resolve(getDataToSend(true, result.checks))
                    30 -> promise.resolve(getDataToSend(false, result.checks))
                    40 -> promise.reject(Exception("Getting Error"))
                    else -> promise.reject(Exception("Unknown state of the result"))
                }
            }

            override fun onStart() {}
        }, false)
        mTask!!.execute()
        return promise
    }

    override fun isJailBroken(): Promise<JailBrokenResult> {
        val promise = Promise<JailBrokenResult>()
        promise.reject(Exception("isJailBroken is an iOS only method"))
        return promise
    }
}
