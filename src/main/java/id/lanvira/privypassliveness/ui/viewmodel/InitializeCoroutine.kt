package id.lanvira.privypassliveness.ui.viewmodel

import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.core.data.repository.loadSetup
import id.lanvira.privypassliveness.core.exceptions.LivenessException
import id.lanvira.privypassliveness.domain.model.Language
import java.io.IOException
import kotlinx.coroutines.coroutineScope

internal suspend fun LivenessViewModel.initializeCoroutine() {
    sessionLiveData.value = BootOperationState.Loading
    try {
        val callbackCode = livenessRepository.fetchCallbackCode()
        LivenessConfig.callbackCode = callbackCode
        LivenessConfig.syncNativeConfig()
        sessionLiveData.value = BootOperationState.LoadingSetup

        // coroutineScope waits for child coroutines started by loadSetup and rethrows their
        // failure, so it reaches the catch blocks below.
        val setup = coroutineScope { loadSetup(livenessRepository = livenessRepository) }
        setupLiveData.value = setup
        // Case is ignored when matching the language code. If no Language matches, detectLanguage
        // supplies it.
        languageLiveData.value = Language.values().firstOrNull { language ->
            language.code.equals(setup.uiSetup.languageCode, ignoreCase = true)
        } ?: Language.detectLanguage()
        // A configured value of 0 falls back to the saved maximum, then to 3.
        val maxAttempts = setup.basicSetup.maxAttempt.takeIf { it != 0 }
            ?: savedStateHandle.get<Int>("max_attempt") ?: 3
        // Saved so a later setup with maxAttempt 0 reuses this value.
        savedStateHandle["max_attempt"] = maxAttempts
        isInProgress = setup.basicSetup.isInProgress

        // Success is posted last, after setup, language and attempt limit are set.
        sessionLiveData.value = BootOperationState.Success(setup)
    } catch (error: LivenessException) {
        sessionLiveData.value = BootOperationState.Failed(
            code = error.errorCode,
            message = error.message.orEmpty(),
            isNetworkError = false,
            canRetry = error.recoverable,
        )
    } catch (error: Throwable) {
        sessionLiveData.value = BootOperationState.Failed(
            code = 0,
            message = error.message.orEmpty(),
            isNetworkError = error is IOException,
            canRetry = false,
        )
    }
}
