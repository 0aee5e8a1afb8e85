/*
 * The callbacks through which a root check run reports its start, each step and its end.
 */
package common

import data.CheckResult

/** Listener of a root check run. */
interface RootCheckListener {
    fun onStart()
    fun onProgress(result: CheckResult)
    fun onFinished(result: CheckResult)
}
