/*
 * Calls the second activation endpoint and maps its outcome to a Result of DeviceResult.
 * confirmActivationV1 builds an ActivationRequest from the stored device key, device id and OAuth
 * token plus the caller's channel id, mobile number and activation message. confirmActivationV2
 * passes the channel id and a device code directly. Each version executes synchronously, accepts
 * only a successful reply with a body, and logs any other outcome before returning it as a
 * failure.
 */
package api

import com.oblebex.blu.token.instance.ModTokenInstance
import com.oblebex.blu.token.network.NetworkConfiguration
import device.token.SecureStorageService
import model.DeviceResult
import dto.ActivationRequest

class ActivationTwoUseCase {

    companion object {
        private var instance: ActivationTwoUseCase? = null

        /**
         * Lazily creates one shared instance, and later calls return that same object.
         */
        fun getInstance(): ActivationTwoUseCase {
            if (instance == null) {
                instance = ActivationTwoUseCase()
            }
            return instance as ActivationTwoUseCase
        }
    }

    fun confirmActivationV1(
        channelId: String, 
        mobileNumber: String, 
        activationMessage: String
    ): Result<DeviceResult> {
        return try {
            val db = SecureStorageService.getInstance()
            val devicePk = db.getString(ModTokenInstance.devicePkKeyName())
            val deviceId = db.getString(ModTokenInstance.deviceIdKeyName())
            val oauthToken = db.getString(ModTokenInstance.oauthTokenKeyName())

            // Unlike the first activation step, this request also carries activationMessage, which
            // the caller supplies.
            val request = ActivationRequest(
                accessToken = oauthToken,
                mobileNumber = mobileNumber,
                deviceId = deviceId,
                activationMessage = activationMessage,
                devicePK = devicePk,
                channelId = channelId
            )
            
            val call = NetworkConfiguration.api.activationTwoV1(channelId, request)
            val response = call.execute()
            if (response.isSuccessful && response.body() != null) {
                Result.success(DeviceResult.fromResponse(response.body()!!))
            } else {
                ModTokenInstance.loggerCallback("Endpoint ACM2 V1 failed - ${response.message()}")
                Result.failure(Exception(response.message()))
            }
        } catch (e: Exception) {
            ModTokenInstance.loggerCallback("Endpoint ACM2 V1 failed 2 - ${e.message}")
            Result.failure(e)
        }
    }

    fun confirmActivationV2(
        channelId: String, 
        deviceCode: String
    ): Result<DeviceResult> {
        return try {
            // No stored values are read here, and the caller-supplied deviceCode goes to the API
            // as given.
            val call = NetworkConfiguration.api.activationTwoV2(channelId, deviceCode)
            val response = call.execute()
            if (response.isSuccessful && response.body() != null) {
                Result.success(DeviceResult.fromResponse(response.body()!!))
            } else {
                ModTokenInstance.loggerCallback("Endpoint ACM2 V2 failed - ${response.message()}")
                Result.failure(Exception(response.message()))
            }
        } catch (e: Exception) {
            // Covers exceptions thrown by execute() or DeviceResult.fromResponse, which are logged
            // and returned as a failed Result.
            ModTokenInstance.loggerCallback("Endpoint ACM2 V2 failed 2 - ${e.message}")
            Result.failure(e)
        }
    }
}
