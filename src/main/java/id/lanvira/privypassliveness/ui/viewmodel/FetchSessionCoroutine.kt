package id.lanvira.privypassliveness.ui.viewmodel

import id.lanvira.privypassliveness.core.exceptions.LivenessException
import java.io.IOException

internal suspend fun LivenessViewModel.fetchSessionCoroutine() {
    resultLiveData.value = TransactionOperationState.Loading
    try {
        val session = livenessRepository.fetchChallenges()
        // clientId changes only when fetchChallenges returns without throwing.
        clientId = session.id
        resultLiveData.value = TransactionOperationState.Success(session)
    } catch (error: LivenessException) {
        resultLiveData.value = TransactionOperationState.Failure(
            code = error.errorCode,
            message = error.message.orEmpty(),
            isNetworkError = false,
            canRetry = error.recoverable,
        )
    } catch (error: Throwable) {
        // Any other failure gets code 0 and no retry. Only an IOException is flagged as a network
        // error.
        resultLiveData.value = TransactionOperationState.Failure(
            code = 0,
            message = error.message.orEmpty(),
            isNetworkError = error is IOException,
            canRetry = false,
        )
    }
}
