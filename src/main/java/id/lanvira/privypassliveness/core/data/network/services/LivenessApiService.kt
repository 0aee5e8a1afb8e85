/*
 * Declares the backend calls for Retrofit, one GET or POST per response shape, each taking the
 * full endpoint at call time through @Url. A suspend call that returns Response does not throw on
 * a non-2xx status: the caller reads isSuccessful, and only transport failures surface as
 * exceptions.
 */
package id.lanvira.privypassliveness.core.data.network.services

import id.lanvira.privypassliveness.core.data.network.response.BaseResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Every method is a suspend function. No method names a fixed path; the caller supplies the
 * endpoint on every call.
 */
interface LivenessApiService {

    @POST
    suspend fun postBody(
        @Url endpoint: String,
        @Body body: RequestBody,
    ): Response<BaseResponse<String>>

    /**
     * Same parameters as postForm; only the response body type differs, Object here and String
     * there.
     */
    @POST
    suspend fun postWithHeaders(
        @Url endpoint: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody,
    ): Response<BaseResponse<Any>>

    @POST
    suspend fun postForm(
        @Url endpoint: String,
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody,
    ): Response<BaseResponse<String>>

    /**
     * Raw variants return Response<Object> without the BaseResponse wrapper, so callers parse the
     * body themselves.
     */
    @POST
    suspend fun postRaw(
        @Url endpoint: String,
        @Body body: RequestBody,
    ): Response<Any>

    @GET
    suspend fun fetchBasicSetup(@Url endpoint: String): Response<BaseResponse<String>>

    @GET
    suspend fun fetchStatus(@Url endpoint: String): Response<BaseResponse<Any>>

    @GET
    suspend fun fetchRaw(@Url endpoint: String): Response<Any>

    @GET
    suspend fun fetchChallenges(@Url endpoint: String): Response<BaseResponse<Any>>

    @GET
    suspend fun fetchConfig(@Url endpoint: String): Response<BaseResponse<String>>

    @GET
    suspend fun fetchWithHeaders(
        @Url endpoint: String,
        @HeaderMap headers: Map<String, String>,
    ): Response<BaseResponse<Any>>

    @GET
    suspend fun fetchUiSetup(@Url endpoint: String): Response<BaseResponse<String>>
}
