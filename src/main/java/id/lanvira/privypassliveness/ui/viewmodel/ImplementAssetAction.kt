/*
 * Runs the first part of preparation. It posts a checking state, then fetches the session key and
 * submits the device info at the same time. When both finish it posts a validating state; a
 * failure becomes an ImplementAssetError handed to the view model.
 */
package id.lanvira.privypassliveness.ui.viewmodel

import id.lanvira.privypassliveness.core.exceptions.LivenessException
import java.io.IOException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope

internal class ImplementAssetAction(private val viewModel: LivenessViewModel) {

    suspend operator fun invoke() {
        // postValue may be called from any thread, so this action need not run on the main thread.
        viewModel.preparationLiveData.postValue(CheckingState)

        try {
            // Inside supervisorScope a failing child does not cancel its sibling, and awaitAll
            // then rethrows the first failure to the catch blocks below.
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
                viewModel.preparationLiveData.postValue(ValidatingState)
            }

        } catch (exception: LivenessException) {
            // A LivenessException keeps its own code and message; its restricted flag reaches
            // postFailure negated as the second argument, so a restricted exception passes false.
            viewModel.postFailure(ImplementAssetError(
                    code = exception.errorCode,
                    message = exception.message.orEmpty(),
                    isNetwork = false,
                    isRestricted = false
            ), !exception.isRestricted)
        } catch (throwable: Throwable) {
            // Any other failure gets error code 0 and is never restricted; only an IOException is
            // flagged as a network error.
            viewModel.postFailure(ImplementAssetError(
                    code = 0,
                    message = throwable.message.orEmpty(),
                    isNetwork = throwable is IOException,
                    isRestricted = false
            ), true)
        }
    }
}
