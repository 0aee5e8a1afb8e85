/*
 * A suspend block that passes the transaction id of a TransactionSuccess state to LivenessVideo.v.
 * Any other UiState makes the cast throw when the block runs.
 */
package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.core.nativelib.LivenessVideo
import id.lanvira.privypassliveness.ui.viewmodel.TransactionSuccess
import id.lanvira.privypassliveness.ui.viewmodel.UiState
import kotlinx.coroutines.CoroutineScope

class VideoStopCoroutine(private val state: UiState) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        LivenessVideo.v(
            (state as TransactionSuccess).transaction.id
        )
    }
}
