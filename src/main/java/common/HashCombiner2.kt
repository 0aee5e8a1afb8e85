package common

import data.CheckResult

/** Listener of a root check run. */
interface HashCombiner2 {
    fun onStart()
    fun onProgress(result: CheckResult)
    fun onFinished(result: CheckResult)
}
