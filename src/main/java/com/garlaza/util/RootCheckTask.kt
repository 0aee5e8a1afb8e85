/*
 * Runs thirteen root checks on an AsyncTask worker and reports them through a RootCheckListener.
 * onPreExecute calls onStart; the worker publishes the list with status 0 and null states, then
 * fills each state through RootDetectorHelper, publishing after each one, and onPostExecute hands
 * the final result to onFinished. Cancellation is polled before and between checks, and once seen
 * the callback is dropped.
 */
package com.garlaza.util

import android.os.AsyncTask
import data.CheckInfo
import data.CheckResult
import common.RootCheckListener

// Result status: 0 = started, 20 = root found, 30 = nothing found, 40 = detector unavailable
class RootCheckTask(
    private var callback: RootCheckListener?,
    private val skipChecks: Boolean
) : AsyncTask<Void, CheckResult, CheckResult>() {

    /**
     * Each id gets one CheckInfo with a null state; this same list object goes into every
     * CheckResult below and is filled in place.
     */
    private fun runChecks(voids: Array<out Void?>): CheckResult? {
        val list: ArrayList<CheckInfo> = ArrayList()
        for (t in intArrayOf(
            10,
            20,
            30,
            40,
            50,
            60,
            70,
            80,
            90,
            100,
            110,
            120,
            130
        )) {
            list.add(CheckInfo(null, t))
        }
        if (isCancelled) {
            callback = null
            return null
        }
        val firstResult = CheckResult(list, 0)
        publishProgress(firstResult)
        if (!skipChecks) {
            if (!RootDetectorHelper.getInstance().isAvailable()) {
                return CheckResult(list, 40)
            }
            var rooted = false
            for (info in list) {
                if (isCancelled) {
                    callback = null
                    return null
                }
                try { // short pause between checks
                    Thread.sleep(30)
                } catch (ignored: InterruptedException) {
                }
                when (info.checkId) {
                    10 -> info.state = RootDetectorHelper.getInstance().isDetectedTestKeys()
                    20 -> info.state = RootDetectorHelper.getInstance().isDetectedDevKeys()
                    30 -> info.state = RootDetectorHelper.getInstance().isNotFoundReleaseKeys()
                    40 -> info.state = RootDetectorHelper.getInstance().isFoundDangerousProps()
                    50 -> info.state = RootDetectorHelper.getInstance().isPermissiveSelinux()
                    60 -> info.state = RootDetectorHelper.getInstance().isSuExists()
                    70 -> info.state = RootDetectorHelper.getInstance().isAccessedSuperuserApk()
                    80 -> info.state = RootDetectorHelper.getInstance().isFoundSuBinary()
                    90 -> info.state = RootDetectorHelper.getInstance().isFoundBusyboxBinary()
                    100 -> info.state = RootDetectorHelper.getInstance().isFoundXposed()
                    110 -> info.state = RootDetectorHelper.getInstance().isFoundResetprop()
                    120 -> info.state = RootDetectorHelper.getInstance().isFoundWrongPathPermission()
                    130 -> info.state = RootDetectorHelper.getInstance().isFoundHooks()
                }
                // rooted only turns on: if ids 10 to 50 report false and 60 true, progress goes
                // 30, 30, 30, 30, 30, 20, stays 20 through 130, and the final status is 20.
                if (info.state == true && !rooted) {
                    rooted = true
                }
                publishProgress(
                    CheckResult(
                        list,
                        if (rooted) 20 else 30
                    )
                )
            }
            return CheckResult(
                list,
                if (rooted) 20 else 30
            )
        }
        // Reached only when skipChecks is true: status stays 0 and all states null.
        return firstResult
    }

    /**
     * Runs on the main thread; a null callback skips delivery.
     */
    protected fun deliverResult(totalResult: CheckResult) {
        super.onPostExecute(totalResult)
        if (callback != null) {
            callback!!.onFinished(totalResult)
        }
    }

    protected fun deliverProgress(vararg progress: CheckResult) {
        super.onProgressUpdate(*progress)
        // Progress posted before cancel() can still arrive afterwards, so cancellation is checked
        // again here.
        if (isCancelled) {
            callback = null
            return
        }
        if (progress.size > 0) {
            if (callback != null) {
                callback!!.onProgress(progress[0])
            }
        }
    }

    override fun doInBackground(vararg params: Void?): CheckResult? {
        return runChecks(params)
    }

    override fun onPostExecute(result: CheckResult?) {
        // runChecks returns null only after seeing cancellation, and a cancelled AsyncTask gets
        // onCancelled instead of onPostExecute, so result is non-null here.
        deliverResult(result!!)
    }

    override fun onPreExecute() {
        callback?.onStart()
    }

    override fun onProgressUpdate(vararg values: CheckResult?) {
        @Suppress("UNCHECKED_CAST")
        deliverProgress(*(values as Array<out CheckResult>))
    }
}
