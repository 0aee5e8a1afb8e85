package id.lanvira.privypassliveness.ui.viewmodel

import id.lanvira.privypassliveness.core.exceptions.LivenessException
import java.io.IOException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope

internal class StartLivenessAction(private val viewModel: LivenessViewModel) {

    suspend operator fun invoke() {
        viewModel.sessionLiveData.postValue(CheckingState)

        try {
            supervisorScope {
                val deferredTasks = arrayOf(
                        async {
                            // A failed session-key fetch is captured here and does not stop the
                            // flow; only a submitDeviceInfo failure reaches the catch blocks.
                            runCatching {
                                viewModel.livenessRepository.fetchSessionKey()
                            }
                        },
                        async { viewModel.livenessRepository.submitDeviceInfo() }
                )

                awaitAll(*deferredTasks)

                // Reached only when neither task propagated an exception.
                viewModel.sessionLiveData.postValue(ValidatingState)
            }

        } catch (exception: LivenessException) {
            viewModel.postFailure(CodedErrorState(
                    code = exception.errorCode,
                    message = exception.message.orEmpty(),
                    isNetwork = false,
                    isRestricted = false
            ), !exception.isRestricted)
        } catch (throwable: Throwable) {
            // Any other failure gets error code 0 and is never recoverable; only an IOException is
            // flagged as a network error.
            viewModel.postFailure(CodedErrorState(
                    code = 0,
                    message = throwable.message.orEmpty(),
                    isNetwork = throwable is IOException,
                    isRestricted = false
            ), true)
        }
    }
}
