/*
 * Sends a signature to a validation endpoint and returns the raw response body on success.
 * validateSignatureV1 wraps the signature in a ValidateSignatureRequest with the stored device
 * key, device id and OAuth token and the caller's channel id and mobile number.
 * validateSignatureV2 sends a SignatureRequest with just the channel id and signature. Both
 * execute the call synchronously, log each failure path with its own message through
 * ModTokenInstance.loggerCallback, and return failures as Result values instead of throwing.
 */
package api

import com.oblebex.blu.token.instance.ModTokenInstance
import com.oblebex.blu.token.network.NetworkConfiguration
import device.token.SecureStorageService
import okhttp3.ResponseBody
import dto.SignatureRequest
import dto.ValidateSignatureRequest

class ValidateSignatureUseCase {

    companion object {
        private var instance: ValidateSignatureUseCase? = null

        /**
         * Returns one lazily created instance kept in the companion.
         */
        fun getInstance(): ValidateSignatureUseCase {
            if (instance == null) {
                instance = ValidateSignatureUseCase()
            }
            return instance as ValidateSignatureUseCase
        }
    }

    fun validateSignatureV1(
        channelId: String, 
        mobileNumber: String, 
        signature: String
    ): Result<ResponseBody> {
        return try {
            // Storage is read on every call, so the request reflects whatever key, id and token
            // are stored at that moment.
            val db = SecureStorageService.getInstance()
            val devicePk = db.getString(ModTokenInstance.devicePkKeyName())
            val deviceId = db.getString(ModTokenInstance.deviceIdKeyName())
            val oauthToken = db.getString(ModTokenInstance.oauthTokenKeyName())

            val request = ValidateSignatureRequest(
                accessToken = oauthToken,
                devicePK = devicePk,
                deviceId = deviceId,
                channelId = channelId,
                mobileNumber = mobileNumber,
                signature = signature
            )
            
            val call = NetworkConfiguration.api.validateSignatureV1(request)
            val response = call.execute()
            // A null body on success is logged apart from an HTTP failure, but both return a
            // failure carrying response.message().
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    // The OkHttp ResponseBody is handed back unread, and since it holds the
                    // connection stream the caller has to consume or close it.
                    Result.success(body)
                } else {
                    ModTokenInstance.loggerCallback("Endpoint VS V1 body null")
                    Result.failure(Exception(response.message()))
                }
            } else {
                ModTokenInstance.loggerCallback("Endpoint VS V1 failed - ${response.message()}")
                Result.failure(Exception(response.message()))
            }
        } catch (e: Exception) {
            ModTokenInstance.loggerCallback("Endpoint VS V1 failed 2 - ${e.message}")
            Result.failure(e)
        }
    }

    fun validateSignatureV2(
        channelId: String, 
        accessToken: String, 
        signature: String
    ): Result<ResponseBody> {
        return try {
            // The channel id is placed in the authCode field of the request.
            val request = SignatureRequest(authCode = channelId, signature = signature)
            val call = NetworkConfiguration.api.validateSignatureV2(request)
            val response = call.execute()
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    Result.success(body)
                } else {
                    ModTokenInstance.loggerCallback("Endpoint VS V2 body null")
                    Result.failure(Exception(response.message()))
                }
            } else {
                ModTokenInstance.loggerCallback("Endpoint VS V2 failed - ${response.message()}")
                Result.failure(Exception(response.message()))
            }
        } catch (e: Exception) {
            // Any exception from building or executing the call is logged and returned as the
            // failure's cause.
            ModTokenInstance.loggerCallback("Endpoint VS V2 failed 2 - ${e.message}")
            Result.failure(e)
        }
    }
}
