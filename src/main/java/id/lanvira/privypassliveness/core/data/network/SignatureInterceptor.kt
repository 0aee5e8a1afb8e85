/*
 * Adds identifying and signing headers to outgoing OkHttp requests whose URL contains
 * LivenessConfig.liveCheckConstant, and passes every other request on unchanged. For a matching
 * request it builds one UTC timestamp, reads the request body as text, and has CryptoUtils compute
 * a signature from the body, timestamp and client credentials in LivenessConfig. It then
 * RSA-encrypts that signature with the configured public key and Base64-encodes the result. It
 * attaches this payload alongside config values and device details from android.os.Build.
 */
package id.lanvira.privypassliveness.core.data.network

import android.os.Build
import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.core.utils.CryptoUtils
import java.security.spec.MGF1ParameterSpec
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

internal class SignatureInterceptor : Interceptor {

    companion object {

        @JvmStatic
        fun buildUserAgent(): String {
            return StringBuilder().apply {
                append("Liveness Version 3.2.9")
                append(",")
                append(" Brand: ${Build.BRAND}")
                append(",")
                append(" Manufacturer: ${Build.MANUFACTURER}")
                append(",")
                append(" Model: ${Build.MODEL}")
                append(",")
                append(" ${System.getProperty("http.agent")}")
                append(",")
                append(" Client Public IP Address ${LivenessConfig.clientPublicIpAddress}")
                append(",")
                append(" Privypass Liveness Mobile")
            }.toString()
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
        // Stays empty if encryption fails, and is still sent as the X-P-Signature-Payload header
        // in that case.
        var signaturePayload = ""
        // Only requests to the liveness backend are signed
        if (originalRequest.url.toString().contains(LivenessConfig.liveCheckConstant)) {
            // addHeader appends rather than replaces, so a User-Agent already on the original
            // request is kept alongside this one.
            requestBuilder.addHeader("User-Agent", buildUserAgent())
            requestBuilder.addHeader(
                "X-User-Agent",
                buildUserAgent()
            )

            // The same timestamp string feeds the signature and the X-P-Liveness-Timestamp header,
            // so both carry identical text.
            val currentDateTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val timestamp = dateFormat.format(currentDateTime)
            val salt = LivenessConfig.salt
            val clientId = LivenessConfig.clientId
            val clientSecret = LivenessConfig.clientSecret
            val payloadKey = LivenessConfig.publicKey
            val requestMethod = originalRequest.method
            var requestBody: String
            try {
                // A null body leaves the buffer empty, and any exception while writing it falls
                // back to "", so the signature is then computed over an empty body.
                val copy = originalRequest.newBuilder().build()
                val buffer = Buffer()
                copy.body?.writeTo(buffer)
                requestBody = buffer.readUtf8()
            } catch (e: Exception) {
                requestBody = ""
            }
            val signature = CryptoUtils.computeRequestSignature(
                requestBody,
                timestamp,
                salt,
                clientId,
                clientSecret,
                requestMethod,
                true
            )
            // This call sits outside the try block below, so anything it throws is not caught in
            // this method.
            val decodedKey = CryptoUtils.decodeBase64(payloadKey)
            // Encrypt the signature with the server's RSA public key (OAEP, SHA-512)
            try {
                val publicKey = CryptoUtils.parsePublicKey(decodedKey)
                val cipher =
                    Cipher.getInstance("RSA/ECB/OAEPWithSHA-512AndMGF1Padding")
                // The explicit spec fixes the MGF1 digest to SHA-512 instead of leaving it to the
                // provider's default for this transformation.
                val spec = OAEPParameterSpec(
                    "SHA-512",
                    "MGF1",
                    MGF1ParameterSpec.SHA512,
                    PSource.PSpecified.DEFAULT
                )
                cipher.init(Cipher.ENCRYPT_MODE, publicKey, spec)
                // OAEP with SHA-512 limits plaintext to key bytes minus 130; with a 2048-bit key
                // that is 256 - 130 = 126 bytes, and a longer signature makes doFinal throw.
                val encryption = cipher.doFinal(signature.toByteArray())
                signaturePayload = CryptoUtils.encodeBase64(encryption)
            } catch (error: Exception) {
                // The error is only printed, and the request still goes out with an empty
                // signature payload.
                error.printStackTrace()
            }
            requestBuilder.addHeader("X-CSRF-Token",
                LivenessConfig.csrfToken)
            requestBuilder.addHeader(
                "X-P-Application-ID",
                LivenessConfig.applicationId
            )
            requestBuilder.addHeader(
                "X-Channel-Code",
                LivenessConfig.channelCode
            )
            requestBuilder.addHeader(
                "X-P-Signature-Payload",
                signaturePayload
            )
            requestBuilder.addHeader(
                "X-P-Liveness-Timestamp",
                timestamp
            )
            requestBuilder.addHeader("X-P-Android-API", "${Build.VERSION.SDK_INT}")
            requestBuilder.addHeader("X-Manufacturer", "${Build.MANUFACTURER}")
            requestBuilder.addHeader("X-Brand", "${Build.BRAND}")
            requestBuilder.addHeader("X-Model", "${Build.MODEL}")
            requestBuilder.addHeader(
                "X-Liveness-Version",
                "3.2.9"
            )
            // X-OS-Version repeats the SDK_INT value already sent in X-P-Android-API.
            requestBuilder.addHeader(
                "X-OS-Version",
                "${Build.VERSION.SDK_INT}"
            )
            requestBuilder.addHeader(
                "X-Device-ID",
                LivenessConfig.androidId
            )
            requestBuilder.addHeader(
                "X-Public-IP",
                LivenessConfig.clientPublicIpAddress
            )
            requestBuilder.addHeader("X-Platform", "android")
            requestBuilder.addHeader(
                "X-SDK-Version",
                "Lanvira-3.2.9"
            )

        }
        // For non-matching URLs the builder holds no added headers, so the original request is
        // sent as is.
        return chain.proceed(requestBuilder.build())
    }
}
