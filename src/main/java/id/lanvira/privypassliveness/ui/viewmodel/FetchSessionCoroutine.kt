/*
 * Loads liveness challenges through the repository and reports to captureLiveData: a loading state
 * first, then TransactionSuccess with the session, or a SessionError when fetching throws.
 */
package id.lanvira.privypassliveness.ui.viewmodel

import id.lanvira.privypassliveness.core.exceptions.LivenessException
import java.io.IOException

internal suspend fun LivenessViewModel.fetchSessionCoroutine() {
    captureLiveData.postValue(SessionLoadingState)
    try {
        val session = livenessRepository.fetchChallenges()
        // transactionId changes only when fetchChallenges returns without throwing.
        transactionId = session.id
        captureLiveData.postValue(TransactionSuccess(session))
    } catch (error: LivenessException) {
        captureLiveData.postValue(SessionError(
            isNetwork = false,
            isRestricted = false,
            message = error.message.orEmpty(),
            code = error.errorCode,
        ))
    } catch (error: Throwable) {
        // Any other throwable gets code 0, and isNetwork is true only for an IOException.
        captureLiveData.postValue(SessionError(
            isNetwork = error is IOException,
            isRestricted = false,
            message = error.message.orEmpty(),
            code = 0,
        ))
    }
}
