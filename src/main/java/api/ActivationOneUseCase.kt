/*
 * Calls the first activation endpoint and turns its outcome into a Result of ActivationResult.
 * activateV1 sends the stored device key, device id and OAuth token together with the caller's
 * channel id and mobile number, while activateV2 sends only the channel id. Both run the call
 * synchronously and log each failure through ModTokenInstance.loggerCallback before returning it.
 */
package api

import com.oblebex.blu.token.instance.ModTokenInstance
import com.oblebex.blu.token.network.NetworkConfiguration
import device.token.SecureStorageService
import model.ActivationResult
import dto.ActivationRequest

class ActivationOneUseCase {

    companion object {
        private var instance: ActivationOneUseCase? = null

        /**
         * Builds the instance on the first call and returns that same object on later calls.
         */
        fun getInstance(): ActivationOneUseCase {
            if (instance == null) {
                instance = ActivationOneUseCase()
            }
            return instance as ActivationOneUseCase
        }
    }

    fun activateV1(channelId: String, mobileNumber: String): Result<ActivationResult> {
        return try {
            // The three stored values are read again on every call, so values written to storage
            // after an earlier attempt are used.
            val db = SecureStorageService.getInstance()
            val devicePk = db.getString(ModTokenInstance.devicePkKeyName())
            val deviceId = db.getString(ModTokenInstance.deviceIdKeyName())
            val oauthToken = db.getString(ModTokenInstance.oauthTokenKeyName())

            val request = ActivationRequest(
                accessToken = oauthToken,
                mobileNumber = mobileNumber,
                deviceId = deviceId,
                devicePK = devicePk,
                channelId = channelId
            )
            
            val call = NetworkConfiguration.api.activationOneV1(channelId, request)
            // execute() blocks the calling thread until the exchange ends, and network errors are
            // thrown into the catch below.
            val response = call.execute()
            // A 2xx reply with an empty body is treated as a failure, and this same check is what
            // lets the !! pass.
            if (response.isSuccessful && response.body() != null) {
                Result.success(ActivationResult.fromResponse(response.body()!!))
            } else {
                // response.message() is the HTTP reason phrase and can be empty, for example over HTTP/2.
                ModTokenInstance.loggerCallback("Endpoint ACM1 V1 failed - ${response.message()}")
                Result.failure(Exception(response.message()))
            }
        } catch (e: Exception) {
            // Exceptions from storage, the network or fromResponse end up here, so callers get a
            // failed Result instead of a thrown exception.
            ModTokenInstance.loggerCallback("Endpoint ACM1 V1 failed 2 - ${e.message}")
            Result.failure(e)
        }
    }

    fun activateV2(channelId: String): Result<ActivationResult> {
        return try {
            // The channel id is sent both as the path value and as the body
            val call = NetworkConfiguration.api.activationOneV2(channelId, channelId)
            val response = call.execute()
            if (response.isSuccessful && response.body() != null) {
                Result.success(ActivationResult.fromResponse(response.body()!!))
            } else {
                ModTokenInstance.loggerCallback("Endpoint ACM1 V2 failed - ${response.message()}")
                Result.failure(Exception(response.message()))
            }
        } catch (e: Exception) {
            ModTokenInstance.loggerCallback("Endpoint ACM1 V2 failed 2 - ${e.message}")
            Result.failure(e)
        }
    }
}
