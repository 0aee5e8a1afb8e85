/*
 * Unpacks a liveness outcome pair (success flag first, result strings second) and hands both to
 * LivenessVideo.onLivenessResult unchanged.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.core.nativelib.LivenessVideo

internal object LivenessResultCallback : (Pair<Boolean, List<String>>) -> Unit {

    override fun `invoke`(result: Pair<Boolean, List<String>>) {
        val success = result.first
        val resultList = result.second
        LivenessVideo.onLivenessResult(success, resultList)
    }
}
