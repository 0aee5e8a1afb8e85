/*
 * Retrofit declaration of the activation endpoints; each returns a Call that the caller must
 * execute or enqueue. Every step has a V1 form with a request object and a V2 form whose body is a
 * plain string or a SignatureRequest. The PublicEndpoint and ProtectedEndpoint marks tell the two
 * apart.
 */
package service

import annotations.ProtectedEndpoint
import annotations.PublicEndpoint
import com.google.gson.JsonObject
import dto.ActivationRequest
import dto.SignatureRequest
import dto.ValidateSignatureRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** The token activation API: V1 by mobile number (stored OAuth token), V2 by partner access token. */
interface TokenApi {
    /**
     * channelId is placed into the URL path, so it must be a valid path segment.
     */
    @PublicEndpoint
    @POST("v1/activation/{channelId}/message-one")
    fun activationOneV1(@Path("channelId") channelId: String, @Body request: ActivationRequest): Call<JsonObject>

    /**
     * The V2 steps send a bare String body, so how it is written depends on the converter the
     * Retrofit instance is built with.
     */
    @ProtectedEndpoint
    @POST("v2/activation/{channelId}/message-one")
    fun activationOneV2(@Path("channelId") channelId: String, @Body channel: String): Call<JsonObject>

    @PublicEndpoint
    @POST("v1/activation/{channelId}/message-two")
    fun activationTwoV1(@Path("channelId") channelId: String, @Body request: ActivationRequest): Call<JsonObject>

    @ProtectedEndpoint
    @POST("v2/activation/{channelId}/message-two")
    fun activationTwoV2(@Path("channelId") channelId: String, @Body deviceCode: String): Call<JsonObject>

    /**
     * Signature validation returns the raw ResponseBody, which the caller must close.
     */
    @PublicEndpoint
    @POST("v1/activation/signature")
    fun validateSignatureV1(@Body request: ValidateSignatureRequest): Call<ResponseBody>

    @ProtectedEndpoint
    @POST("v2/activation/signature")
    fun validateSignatureV2(@Body request: SignatureRequest): Call<ResponseBody>
}
