/*
 * Wraps three use-case singletons, for activation, device confirmation and signature validation,
 * behind callback methods that run each request on one shared cached thread pool. Every method
 * calls one use case, passes a success value to onSuccess, or calls onError with a fixed code for
 * its group ("91" activation, "92" device, "93" signature) and the error message. The service
 * itself is reached through getInstance, which creates it on first use.
 */
package device.token

import api.ActivationOneUseCase
import api.ActivationTwoUseCase
import api.ValidateSignatureUseCase
import java.util.concurrent.Executors
import model.ActivationResult
import model.DeviceResult

class SoftwareTokenService private constructor() {

    /**
     * Each use case is fetched once, when the service is constructed, and reused by every request.
     */
    private val activationApi = ActivationOneUseCase.getInstance()
    private val deviceApi = ActivationTwoUseCase.getInstance()
    private val signatureApi = ValidateSignatureUseCase.getInstance()
    // One pool for every call: its idle threads end after a minute instead of one thread per call
    // staying alive.
    private val executor = Executors.newCachedThreadPool()

    fun requestActivation(
        channelId: String,
        mobileNumber: String,
        onSuccess: (ActivationResult) -> Unit,
        onError: (String, String) -> Unit
    ) {
        // Each call runs on a background thread of the pool, and both callbacks run on that thread,
        // not on the caller's.
        executor.execute {
            // A failure with a null message is reported with an empty string, so onError always
            // gets two non-null strings.
            activationApi.activateV1(channelId, mobileNumber)
                .onSuccess { result -> onSuccess(result) }
                .onFailure { error -> onError("91", error.message ?: "") }
        }
    }

    fun requestActivationV2(
        channelId: String,
        accessToken: String,
        onSuccess: (ActivationResult) -> Unit,
        onError: (String, String) -> Unit
    ) {
        executor.execute {
            // Same flow as requestActivation, with the same "91" error code, so callers cannot
            // tell the two versions apart by code.
            activationApi.activateV2(channelId)
                .onSuccess { result -> onSuccess(result) }
                .onFailure { error -> onError("91", error.message ?: "") }
        }
    }

    fun activateDevice(
        channelId: String,
        mobileNumber: String,
        activationMessage: String,
        onSuccess: (DeviceResult) -> Unit,
        onError: (String, String) -> Unit
    ) {
        executor.execute {
            // Device confirmation failures use code "92", keeping them separate from activation
            // errors.
            deviceApi.confirmActivationV1(channelId, mobileNumber, activationMessage)
                .onSuccess { result -> onSuccess(result) }
                .onFailure { error -> onError("92", error.message ?: "") }
        }
    }

    fun linkDevice(
        channelId: String,
        deviceCode: String,
        accessToken: String,
        onSuccess: (DeviceResult) -> Unit,
        onError: (String, String) -> Unit
    ) {
        executor.execute {
            deviceApi.confirmActivationV2(channelId, deviceCode)
                .onSuccess { result -> onSuccess(result) }
                .onFailure { error -> onError("92", error.message ?: "") }
        }
    }

    fun confirmSignature(
        channelId: String,
        mobileNumber: String,
        signature: String,
        onSuccess: () -> Unit,
        onError: (String, String) -> Unit
    ) {
        executor.execute {
            // Success carries no value, so onSuccess takes no arguments, and failures use code
            // "93".
            signatureApi.validateSignatureV1(channelId, mobileNumber, signature)
                .onSuccess { onSuccess.invoke() }
                .onFailure { error -> onError("93", error.message ?: "") }
        }
    }

    fun verifySignature(
        channelId: String,
        accessToken: String,
        signature: String,
        onSuccess: () -> Unit,
        onError: (String, String) -> Unit
    ) {
        executor.execute {
            signatureApi.validateSignatureV2(channelId, accessToken, signature)
                .onSuccess { onSuccess.invoke() }
                .onFailure { error -> onError("93", error.message ?: "") }
        }
    }

    companion object {
        private var instance: SoftwareTokenService? = null

        fun getInstance(): SoftwareTokenService {
            // The first call constructs the service; later calls return that same object.
            if (instance == null) {
                setInstance(SoftwareTokenService())
            }
            return instance!!
        }

        private fun setInstance(service: SoftwareTokenService) {
            instance = service
        }
    }
}
