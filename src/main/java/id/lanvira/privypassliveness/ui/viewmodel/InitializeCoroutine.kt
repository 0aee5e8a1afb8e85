/*
 * Prepares a liveness run: fetches a callback code and stores it as the shared config token, loads
 * the setup, publishes it with the chosen language, and records the attempt limit in saved state.
 * preparationLiveData moves through StartState and ProcessingState to LivenessSetupSuccess. A
 * failure at any step skips the rest and reaches postFailure with a SetupError and a flag.
 */
package id.lanvira.privypassliveness.ui.viewmodel

import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.core.data.repository.loadSetup
import id.lanvira.privypassliveness.core.exceptions.LivenessException
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.LanguageCompanion
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun LivenessViewModel.initializeCoroutine() {
    preparationLiveData.postValue(StartState)
    try {
        val callbackCode = livenessRepository.fetchCallbackCode()
        LivenessConfig.token = callbackCode
        preparationLiveData.postValue(ProcessingState)

        val setup = coroutineScope { loadSetup(livenessRepository = livenessRepository) }
        // Setup and language are assigned directly on the main thread, so both hold their values
        // before LivenessSetupSuccess is posted.
        withContext(Dispatchers.Main) {
            setupLiveData.value = setup
            // Matches defaultLang against each Language code ignoring case, so "EN" matches "en";
            // an unmatched value falls back to detectLanguage.
            languageLiveData.value = Language.values().firstOrNull { language ->
                language.code.equals(setup.uiSetup.defaultLang, ignoreCase = true)
            } ?: LanguageCompanion.detectLanguage()
        }
        // A configured value of 0 falls back to the saved maximum, then to 3.
        val maxAttempts = setup.basicSetup.maxAttempt.takeIf { it != 0 }
            ?: savedStateHandle.get<Int>("max_attempt") ?: 3
        savedStateHandle["max_attempt"] = maxAttempts

        preparationLiveData.postValue(LivenessSetupSuccess(setup))
    } catch (error: LivenessException) {
        // A restricted LivenessException passes false as the flag, while other throwables always
        // pass true.
        postFailure(SetupError(
            isNetwork = false,
            isRestricted = false,
            code = error.errorCode,
            message = error.message.orEmpty(),
        ), !error.isRestricted)
    } catch (error: Throwable) {
        postFailure(SetupError(
            isNetwork = error is IOException,
            isRestricted = false,
            code = 0,
            message = error.message.orEmpty(),
        ), true)
    }
}
