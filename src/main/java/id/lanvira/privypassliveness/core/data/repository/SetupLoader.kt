/*
 * Builds the session's LivenessSetup from three encrypted backend responses: the basic setup, the
 * UI setup and the feature config. loadSetup runs it in the caller's coroutine scope. It starts
 * all three requests before awaiting any, then decrypts each with the server-URL key, parses it
 * with Gson and maps it to the domain type.
 */
package id.lanvira.privypassliveness.core.data.repository

import com.google.gson.Gson
import id.lanvira.privypassliveness.core.data.network.response.BasicSetupResponse
import id.lanvira.privypassliveness.core.data.network.response.FeatureConfigResponse
import id.lanvira.privypassliveness.core.data.network.response.UISetupWrapperResponse
import id.lanvira.privypassliveness.core.utils.CryptoUtils
import id.lanvira.privypassliveness.domain.model.LivenessSetup
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private class SetupLoader(private val repository: LivenessRepository) {

    /**
     * Fetches the three config responses concurrently within [scope], decrypts
     * each with the key from [CryptoUtils.serverUrl] and maps them to a
     * [LivenessSetup] domain value.
     *
     * A failure while loading or parsing the feature config is ignored and
     * leaves the liveness code `null`.
     */
    suspend fun invoke(scope: CoroutineScope): LivenessSetup {
        // Read once, so all three payloads are decrypted with the same key even if
        // LivenessConfig.baseUrl changes while the requests are in flight.
        val serverUrl = CryptoUtils.serverUrl

        // All three requests are started before any await, so they run concurrently rather than
        // one after another.
        val basicSetupDeferred = scope.async { repository.dataSource.getBasicSetup() }
        val uiSetupDeferred = scope.async { repository.dataSource.getUiSetup() }
        val configDeferred = scope.async { repository.dataSource.getConfig() }

        // The awaits run in a fixed order, so a failure in the basic setup is seen first, before
        // the UI setup or the feature config is looked at.
        val basicSetup = Gson()
            .fromJson(CryptoUtils.decryptAesGcm(basicSetupDeferred.await(), serverUrl), BasicSetupResponse::class.java)
            .toDomain()

        // Only the configs part of the UI wrapper is mapped; the rest of the wrapper is dropped.
        val uiSetup = Gson()
            .fromJson(CryptoUtils.decryptAesGcm(uiSetupDeferred.await(), serverUrl), UISetupWrapperResponse::class.java)
            .configs
            .toDomain()

        // Only the feature config is optional: an inactive or null flag, or any error thrown while
        // awaiting, decrypting or parsing it, gives a null code; a cancellation and errors from
        // the other two propagate.
        val livenessCode = try {
            Gson()
                .fromJson(CryptoUtils.decryptAesGcm(configDeferred.await(), serverUrl), FeatureConfigResponse::class.java)
                .takeIf { it.isActive == true }
                ?.code
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the loading coroutine is not turned into a missing code.
            throw e
        } catch (e: Exception) {
            null
        }

        return LivenessSetup(
            basicSetup = basicSetup,
            uiSetup = uiSetup,
            livenessCode = livenessCode,
        )
    }
}

/** Loads the session's setup: the three config responses, decrypted and mapped. */
internal suspend fun CoroutineScope.loadSetup(livenessRepository: LivenessRepository): LivenessSetup =
    SetupLoader(livenessRepository).invoke(this)
