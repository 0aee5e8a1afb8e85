/*
 * Makes each backend call of a liveness session through LivenessApiService and reduces the reply
 * to what callers use: a string payload, one field of a map payload, or the raw Response when the
 * caller must inspect the status itself. Every endpoint comes from a LivenessVideo method, and
 * JSON bodies are single-key maps serialized by Gson. Requests tied to a person carry the NIK from
 * LivenessConfig, AES-GCM encrypted under the server-URL key, in the X-Identifier-Number header.
 * The liveness submission also reports the device's automatic time settings.
 */
package id.lanvira.privypassliveness.core.data.network

import com.google.gson.GsonBuilder
import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.core.data.network.services.LivenessApiService
import id.lanvira.privypassliveness.core.data.network.response.BaseResponse
import id.lanvira.privypassliveness.core.data.network.utils.extractErrorMessage
import id.lanvira.privypassliveness.core.data.network.utils.unwrapOrThrow
import id.lanvira.privypassliveness.core.exceptions.LivenessException
import id.lanvira.privypassliveness.core.nativelib.LivenessVideo
import id.lanvira.privypassliveness.core.utils.CryptoUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

class LivenessNetworkDataSource(private val livenessService: LivenessApiService) {

    /**
     * Only the first reply's HTTP status decides the branch, so a successful first reply is never
     * retried even if its map lacks origin.
     */
    suspend fun getIpAddress(): String {
        // Each lookup reads a different key ("origin", then "ip_addr"). A missing key yields the
        // string "null" rather than an exception.
        val clientIp = livenessService.fetchRaw(LivenessVideo.a())
        // Falls back to the second lookup when the first one fails
        return if (clientIp.isSuccessful) {
            (clientIp.unwrapOrThrow() as Map<*, *>)["origin"].toString()
        } else {
            (livenessService.fetchRaw(LivenessVideo.b()).unwrapOrThrow() as Map<*, *>)["ip_addr"].toString()
        }
    }

    suspend fun getConfig(): String {
        // The !! throws NullPointerException when the unwrapped response has no data.
        return livenessService.fetchConfig(LivenessVideo.e()).unwrapOrThrow().data!!
    }

    suspend fun getUiSetup(): String {
        return livenessService.fetchUiSetup(LivenessVideo.f()).unwrapOrThrow().data!!
    }

    suspend fun getStatus(): String {
        // A missing "status" key returns the text "null", not null.
        return (livenessService.fetchStatus(LivenessVideo.h()).unwrapOrThrow().data as Map<*, *>)["status"].toString()
    }

    /**
     * Because encryptAesGcm draws a fresh IV, the header differs on every call for the same NIK; a
     * 16-digit NIK gives 12 + 16 + 16 = 44 bytes, or 60 Base64 characters.
     */
    suspend fun getLandingUrl(): String {
        return (livenessService.fetchWithHeaders(
            LivenessVideo.g(),
            mapOf(
                "X-Identifier-Number" to CryptoUtils.encryptAesGcm(
                    LivenessConfig.nik, CryptoUtils.serverUrl
                )
            )
        ).unwrapOrThrow().data as Map<*, *>)["user_landing_url"].toString()
    }

    suspend fun submitInput(inputValue: String) {
        val input = mapOf("input" to inputValue)
        // The body is the one-key map serialized and sent as application/json.
        val body = GsonBuilder().disableHtmlEscaping().create().toJson(input).toRequestBody("application/json".toMediaType())
        val response = livenessService.postRaw(LivenessVideo.x(), body)
        // Only a non-2xx reply throws; on success nothing is returned and the body is not read.
        if (!response.isSuccessful) {
            // A 403 answered with an HTML page is flagged separately
            val isCaptcha = response.code() == 403 && response.headers()["Content-Type"]?.contains("html", ignoreCase = true) ?: false
            // If the HTTP reason phrase is empty, as it is over HTTP/2, the error body's message
            // is used instead.
            throw LivenessException(isCaptcha, response.code(), response.message().ifEmpty { response.extractErrorMessage() })
        }
    }

    suspend fun getBasicSetup(): String {
        return livenessService.fetchBasicSetup(LivenessVideo.d()).unwrapOrThrow().data!!
    }

    /**
     * Same one-key JSON shape as submitInput, under media_input; the reply's data string is
     * returned, and !! throws when it is absent.
     */
    suspend fun submitMedia(mediaInput: String): String {
        val input = mapOf("media_input" to mediaInput)
        val body =
            GsonBuilder().disableHtmlEscaping().create().toJson(input).toRequestBody("application/json".toMediaType())
        return livenessService.postBody(LivenessVideo.k(), body).unwrapOrThrow().data!!
    }

    /**
     * This returns the raw Response without unwrapping, so the caller must check isSuccessful
     * itself.
     */
    suspend fun submitLiveness(livenessInput: String): Response<BaseResponse<String>> {
        val input = mapOf("liveness_input" to livenessInput)
        val body =
            GsonBuilder().disableHtmlEscaping().create().toJson(input).toRequestBody("application/json".toMediaType())
        // The two time flags go as the text true or false, taken from LivenessConfig at the moment
        // of the call.
        val headers = mapOf(
            "X-Identifier-Number" to CryptoUtils.encryptAesGcm(
                LivenessConfig.nik, CryptoUtils.serverUrl
            ), "Auto-Time" to LivenessConfig.isAutoTime.toString(), "Auto-TimeZone" to LivenessConfig.isAutoTimeZone.toString()
        )
        return livenessService.postForm(LivenessVideo.j(), headers, body)
    }

    suspend fun getChallenges(): Map<*, *> {
        // The cast fails when data is null or is not a map.
        return livenessService.fetchChallenges(LivenessVideo.i()).unwrapOrThrow().data as Map<*, *>
    }

    /**
     * Like submitLiveness, this hands back the unread Response, so a non-2xx status does not throw
     * here; its body type is Any rather than String.
     */
    suspend fun submitHealthCheck(healthCheckInput: String): Response<BaseResponse<Any>> {
        val input = mapOf("health_check_input" to healthCheckInput)
        val body =
            GsonBuilder().disableHtmlEscaping().create().toJson(input).toRequestBody("application/json".toMediaType())
        val headers = mapOf(
            "X-Identifier-Number" to CryptoUtils.encryptAesGcm(
                LivenessConfig.nik, CryptoUtils.serverUrl
            )
        )
        return livenessService.postWithHeaders(LivenessVideo.c(), headers, body)
    }

}
