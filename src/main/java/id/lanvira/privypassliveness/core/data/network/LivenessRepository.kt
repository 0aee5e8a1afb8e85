package id.lanvira.privypassliveness.core.data.network

import com.google.gson.e_2
import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.core.data.network.services.LivenessApiService
import id.lanvira.privypassliveness.core.data.network.utils.errorBodyMessage
import id.lanvira.privypassliveness.core.data.network.utils.getUnwrappedResponse
import id.lanvira.privypassliveness.core.exceptions.LivenessException
import id.lanvira.privypassliveness.core.nativelib.LivenessVideo
import id.lanvira.privypassliveness.core.utils.CryptoUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

class LivenessRepository(private val livenessService: LivenessApiService) {

    suspend fun getIpAddress(): String {
        // Each lookup reads a different key ("origin", then "ip_addr"). A missing key yields the
        // string "null" rather than an exception.
        val clientIp = livenessService.fetchVoid(LivenessVideo.a())
        // Falls back to the second lookup when the first one fails
        return if (clientIp.isSuccessful) {
            (clientIp.getUnwrappedResponse() as Map<*, *>)["origin"].toString()
        } else {
            (livenessService.fetchVoid(LivenessVideo.b()).getUnwrappedResponse() as Map<*, *>)["ip_addr"].toString()
        }
    }

    suspend fun getConfig(): Map<String, Any> {
        // The !! throws NullPointerException when the unwrapped response has no data.
        return livenessService.fetchConfig(LivenessVideo.e()).getUnwrappedResponse().data!!
    }

    suspend fun getToken(): Map<String, String> {
        return livenessService.fetchSessionToken(LivenessVideo.f()).getUnwrappedResponse().data!!
    }

    suspend fun getStatus(): String {
        // A missing "status" key returns the text "null", not null.
        return (livenessService.fetchStatus(LivenessVideo.h()).getUnwrappedResponse().data as Map<*, *>)["status"].toString()
    }

    suspend fun getLandingUrl(): String {
        return (livenessService.fetchWithQuery(
            LivenessVideo.g(),
            mapOf(
                "X-Identifier-Number" to CryptoUtils.encryptAesGcm(
                    LivenessConfig.identifierNumber, CryptoUtils.getServerUrl()
                )
            )
        ).getUnwrappedResponse().data as Map<*, *>)["user_landing_url"].toString()
    }

    suspend fun submitInput(inputValue: String) {
        val input = mapOf("input" to inputValue)
        // The body is the one-key map serialized and sent as application/json.
        val body = e_2().c().b().s(input).toRequestBody("application/json".toMediaType())
        val response = livenessService.postRaw(LivenessVideo.x(), body)
        if (!response.isSuccessful) {
            // A 403 answered with an HTML page is flagged separately
            val isCaptcha = response.code() == 403 && response.headers()["Content-Type"]?.contains("html", ignoreCase = true) ?: false
            // If the HTTP reason phrase is empty, as it is over HTTP/2, the error body's message
            // is used instead.
            throw LivenessException(isCaptcha, response.code(), response.message().ifEmpty { response.errorBodyMessage })
        }
    }

    suspend fun getChallenge(): Map<String, Any> {
        return livenessService.fetchProfile(LivenessVideo.d()).getUnwrappedResponse().data!!
    }

    suspend fun submitMedia(mediaInput: String): Map<String, String> {
        val input = mapOf("media_input" to mediaInput)
        val body =
            e_2().c().b().s(input).toRequestBody("application/json".toMediaType())
        return livenessService.postBody(LivenessVideo.k(), body).getUnwrappedResponse().data!!
    }

    /**
     * This returns the raw Response without unwrapping, so the caller must check isSuccessful
     * itself.
     */
    suspend fun submitLiveness(livenessInput: String): Response<Any> {
        val input = mapOf("liveness_input" to livenessInput)
        val body =
            e_2().c().b().s(input).toRequestBody("application/json".toMediaType())
        val headers = mapOf(
            "X-Identifier-Number" to CryptoUtils.encryptAesGcm(
                LivenessConfig.identifierNumber, CryptoUtils.getServerUrl()
            ), "Auto-Time" to LivenessConfig.autoTime.toString(), "Auto-TimeZone" to LivenessConfig.autoTimeZone.toString()
        )
        return livenessService.postForm(LivenessVideo.j(), headers, body)
    }

    suspend fun getMetadata(): Map<*, *> {
        // The cast fails when data is null or is not a map.
        return livenessService.fetchResult(LivenessVideo.i()).getUnwrappedResponse().data as Map<*, *>
    }

    suspend fun submitHealthCheck(healthCheckInput: String): Response<Any> {
        val input = mapOf("health_check_input" to healthCheckInput)
        val body =
            e_2().c().b().s(input).toRequestBody("application/json".toMediaType())
        val headers = mapOf(
            "X-Identifier-Number" to CryptoUtils.encryptAesGcm(
                LivenessConfig.identifierNumber, CryptoUtils.getServerUrl()
            )
        )
        return livenessService.postWithHeaders(LivenessVideo.c(), headers, body)
    }

}
