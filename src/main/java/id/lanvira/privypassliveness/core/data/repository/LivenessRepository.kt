/*
 * Builds the JSON payload for each server call of a liveness session, encrypts it with CryptoUtils
 * and sends it through the LivenessNetworkDataSource. Responses are unwrapped, decrypted where
 * needed and turned into domain models. Every key, token and identifier is read from the global
 * LivenessConfig, so it must be filled in before any method here runs. The CBC paths use a key
 * from hashMd5Base64 of the client secret, while log, setup and status traffic uses AES-GCM keyed
 * with CryptoUtils.serverUrl. Device info and liveness responses are accepted only after
 * verifySignature checks the response headers, and any failure there becomes LivenessException
 * with code 422.
 */
package id.lanvira.privypassliveness.core.data.repository

import android.net.Uri
import android.os.Build
import android.util.Base64
import com.google.gson.Gson
import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.core.data.network.LivenessNetworkDataSource
import id.lanvira.privypassliveness.core.data.network.utils.unwrapOrThrow
import id.lanvira.privypassliveness.core.exceptions.CryptoException
import id.lanvira.privypassliveness.core.exceptions.LivenessException
import id.lanvira.privypassliveness.core.exceptions.RetryableException
import id.lanvira.privypassliveness.core.nativelib.LivenessVideo
import id.lanvira.privypassliveness.core.utils.CryptoUtils
import id.lanvira.privypassliveness.core.utils.DeviceBuildInfo
import id.lanvira.privypassliveness.domain.model.ColorFlash
import id.lanvira.privypassliveness.domain.model.Liveness
import id.lanvira.privypassliveness.domain.model.LivenessGesture
import id.lanvira.privypassliveness.domain.model.StepDuration
import id.lanvira.privypassliveness.domain.model.Transaction
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import okhttp3.Headers
import org.json.JSONObject
import retrofit2.Response

/**
 * Holds no state of its own beyond dataSource, which carries every request; all other inputs come
 * from arguments or LivenessConfig.
 */
class LivenessRepository(
    val dataSource: LivenessNetworkDataSource
) {

    /**
     * Gathers the device build information and system properties and sends them encrypted.
     *
     * @throws LivenessException When the response signature cannot be verified.
     */
    suspend fun submitDeviceInfo() {
        // A linked map keeps insertion order, so the JSON has device_id first and raw_data second.
        val rawData = linkedMapOf<String, Any>()
        rawData["device_id"] = LivenessConfig.androidId

        // Blank values are dropped. Kotlin's mapOf keeps insertion order, so the surviving entries
        // reach raw_data in the order listed here.
        val basicInfo = mapOf(
            "device_id" to LivenessConfig.androidId,
            "fingerprint" to Build.FINGERPRINT,
            "hardware" to DeviceBuildInfo.hardware,
            "model" to Build.MODEL,
            "manufacturer" to DeviceBuildInfo.manufacturer,
            "brand" to Build.BRAND,
            "device" to Build.DEVICE,
            "product" to Build.PRODUCT,
            "board" to Build.BOARD,
            "bootloader" to DeviceBuildInfo.bootloader,
            "display" to DeviceBuildInfo.display,
            "host" to Build.HOST,
            "id" to Build.ID,
            "odm_sku" to DeviceBuildInfo.odmSku,
            "sku" to DeviceBuildInfo.sku,
            "soc_manufacturer" to DeviceBuildInfo.socManufacturer,
            "soc_model" to DeviceBuildInfo.socModel,
            "tags" to Build.TAGS,
            "type" to Build.TYPE,
            "user" to Build.USER,
        ).filterValues { it.isNotBlank() }

        // Each name is looked up separately, and only lookups giving a non-blank value of at most
        // 255 characters are kept.
        val systemProperties = listOf(
            "init.svc.qemud",
            "init.svc.qemu-props",
            "qemu.hw.mainkeys",
            "qemu.sf.fake_camera",
            "qemu.sf.lcd_density",
            "ro.bootmode",
            "ro.kernel.android.qemud",
            "ro.kernel.qemu.gles",
            "ro.kernel.qemu",
            "ro.serialno",
            "ro.secure",
            "ro.nox.vm",
            "gsm.operator.alpha",
            "gsm.sim.operator.alpha",
            "ro.adb.secure",
            "ro.boot.flash.locked",
            "ro.boot.force_normal_boot",
            "ro.boot.verifiedbootstate",
            "sys.oem_unlock_allowed",
            "persist.sys.root_access",
        )

        // Native lookup first, falling back to the JVM system property
        val systemInfo = systemProperties.associateWith { property ->
            try {
                // A blank result from the first lookup counts as absent and falls through to
                // System.getProperty. Any exception yields "", which the blank filter below then
                // removes.
                LivenessVideo.z(property)
                    ?.takeIf { value -> value.isNotBlank() }
                    ?: System.getProperty(property)
                    ?: ""
            } catch (_: Exception) {
                ""
            }
        }.filterValues { value -> value.isNotBlank() }
            .filterKeys { key -> key.length <= 255 }
            .filterValues { value -> value.length <= 255 }

        // On a duplicate key the right-hand map wins. None of the property names match a basic
        // key, so both sets are kept whole.
        val allInfo = basicInfo + systemInfo

        // Each pair becomes an object, e.g. "model" becomes {"key":"model","value":<Build.MODEL>},
        // giving a list instead of a JSON object.
        val rawDataList = allInfo.map { (key, value) ->
            mapOf(
                "key" to key,
                "value" to value,
            )
        }

        rawData["raw_data"] = rawDataList

        // The result has the shape {"device_id":...,"raw_data":[{"key":...,"value":...},...]}.
        val jsonData = Gson().toJson(rawData)

        // The ciphertext is Base64-encoded for transport. Unlike the other CBC calls, the iv
        // argument here is serverUrl, not a value taken from the token.
        val encryptedData = CryptoUtils.encodeBase64(
            CryptoUtils.encryptAesCbc(
                msg = jsonData,
                key = CryptoUtils.hashMd5Base64(LivenessConfig.clientSecret),
                iv = CryptoUtils.serverUrl,
            )
        )

        val response = dataSource.submitHealthCheck(encryptedData)
        // Errors from unwrapOrThrow propagate before any signature check runs.
        val baseResponse = response.unwrapOrThrow()

        try {
            // The signature is checked against the string form of data. Null data makes !! throw,
            // which the catch below handles.
            val isSignatureValid = verifySignature(response.headers(), baseResponse.data!!.toString())
            if (!isSignatureValid) throw CryptoException()
        } catch (_: Exception) {
            // Any failure, whether a false result, a missing header or a decryption error,
            // collapses into this one exception, and the original cause is discarded.
            throw LivenessException(false, 422, "")
        }
    }

    /**
     * Sends the captured faces and step durations for liveness verification.
     *
     * @param faceA First face image.
     * @param faceB Second face image.
     * @param stepDurations Durations of the completed steps.
     * @param serverTransactionId Transaction identifier.
     * @param publicKey Colon-separated key; blank sends an empty key.
     * @param snImage Image sent as "sn_image".
     * @return The liveness result built from the response.
     * @throws LivenessException When the response signature cannot be verified.
     */
    internal suspend fun submitLiveness(
        faceA: String,
        faceB: String,
        stepDurations: List<StepDuration>,
        serverTransactionId: String,
        publicKey: String,
        snImage: String?
    ): Liveness {
        val data = mutableMapOf<String, Any?>()
        data["face_1"] = faceA
        data["face_2"] = faceB
        data["transaction_id"] = serverTransactionId
        data["step_durations"] = stepDurations
        data["sn_image"] = snImage

        // A blank key sends "". Otherwise, for the key a:b:c:d:e:f:g the sent value is the Base64
        // of "e:f++a:b++g++c:d".
        data["sn_key"] = if (publicKey.isBlank()) {
            ""
        } else {
            // Reorders the colon-separated key parts before encoding
            val keyComponents = publicKey.split(":")
            // The key needs at least seven colon-separated parts, or the indexing throws
            // IndexOutOfBoundsException. Parts after the seventh are ignored.
            val firstPart = keyComponents[0] + ":" + keyComponents[1]
            val secondPart = keyComponents[2] + ":" + keyComponents[3]
            val thirdPart = keyComponents[4] + ":" + keyComponents[5]
            val lastPart = keyComponents[6]

            val snParts = listOf(thirdPart, firstPart, lastPart, secondPart)
            val snKeyString = snParts.joinToString("++") { it }
            CryptoUtils.encodeToBase64(snKeyString, false)
        }

        data["os"] = "Android"
        val dataMap = data.toMap()

        val jsonData = Gson().toJson(dataMap)

        // The IV comes from LivenessConfig.token, so the server must decrypt with the same token.
        val encryptedData = CryptoUtils.encodeBase64(
            CryptoUtils.encryptAesCbc(
                msg = jsonData,
                key = CryptoUtils.hashMd5Base64(LivenessConfig.clientSecret),
                iv = CryptoUtils.deriveIvFromToken(LivenessConfig.token),
            )
        )

        val response = dataSource.submitLiveness(encryptedData)
        val baseResponse = response.unwrapOrThrow()
        val rawData = baseResponse.data
        val responseData = rawData?.let {
            // Null data turns into "", and JSONObject("") then throws JSONException to the caller.
            CryptoUtils.decryptStatusData(it, LivenessConfig.token, LivenessConfig.clientSecret)
        } ?: ""
        val jsonObject = JSONObject(responseData)

        // fc_token is required: if it is missing, getString throws, and nothing below runs.
        val livenessToken = jsonObject.getString("fc_token")
        var livenessFace = ""

        try {
            livenessFace = jsonObject.getString("used_face")
        } catch (_: Exception) {
            // Field omitted at runtime, safely suppress extraction error
        }

        var serverTransactionId = ""

        try {
            serverTransactionId = jsonObject.getString("transaction_id")
        } catch (_: Exception) {
            // Safely handle cases where fields are not defined or present at runtime
        }
        // For a token "h.p.s" only the middle part p is decoded. A token without a dot is decoded
        // whole.
        val livenessTokenSplit = livenessToken.split(Regex("[.]"))
        val base64Decoded = if (livenessTokenSplit.size > 1) CryptoUtils.decodeBase64(livenessTokenSplit[1])
        else CryptoUtils.decodeBase64(livenessTokenSplit[0])

        // If the decoded part is not JSON or has no "additional" object, the fields below fall
        // back to "" and false.
        val additional = try {
            JSONObject(base64Decoded).getJSONObject("additional")
        } catch (_: Exception) {
            null
        }

        val message = baseResponse.message ?: ""
        // If "additional" exists but lacks provider_message or result, the getter throws and the
        // exception propagates uncaught.
        val providerMessage = additional?.getString("provider_message") ?: ""
        val result = additional?.getBoolean("result") ?: false

        val liveness = Liveness(
            transactionId = serverTransactionId,
            fcToken = livenessToken,
            result = result,
            message = message,
            providerMessage = providerMessage,
            usedFace = livenessFace,
        )

        // Verification runs after parsing, so parse errors surface first. The Liveness value is
        // returned only if the check passes. Null data is checked as the string "null".
        try {
            val isSignatureValid = verifySignature(response.headers(), rawData.toString())
            if (!isSignatureValid) throw CryptoException()
        } catch (_: Exception) {
            throw LivenessException(false, 422, "")
        }

        return liveness
    }

    /**
     * Uploads the video file at [path] Base64-encoded and encrypted.
     *
     * @param path Location of the video file.
     * @param serverTransactionId Transaction identifier.
     * @param livenessToken Token returned by the liveness check.
     * @return The upload response.
     */
    suspend fun uploadVideo(
        path: String,
        serverTransactionId: String,
        livenessToken: String,
    ): String {
        // The whole file is read into memory. Base64 then grows it by a third, so a 3 MB video
        // becomes a 4 MB string before encryption.
        val bytes = File(path).readBytes()
        // NO_WRAP leaves the Base64 string without line breaks inside the JSON field.
        val encodedBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP)

        val data = mutableMapOf<String, Any>()
        data["transaction_id"] = serverTransactionId
        data["fc_token"] = livenessToken
        data["liveness_media"] = encodedBase64
        val dataMap = data.toMap()

        val jsonData = Gson().toJson(dataMap)

        val encryptedData = CryptoUtils.encodeBase64(
            CryptoUtils.encryptAesCbc(
                msg = jsonData,
                key = CryptoUtils.hashMd5Base64(LivenessConfig.clientSecret),
                iv = CryptoUtils.deriveIvFromToken(LivenessConfig.token),
            )
        )

        // The server's reply is returned as is, without a signature check or decryption.
        return dataSource.submitMedia(encryptedData)
    }

    /**
     * Sends an encrypted log entry for an event with a UTC timestamp.
     *
     * @param event Event name.
     * @param attempt Attempt number.
     */
    suspend fun sendLog(event: String, attempt: Int) {
        val data = mutableMapOf<String, Any>()
        data["event"] = event
        data["token"] = LivenessConfig.token
        // The Calendar's zone does not change the instant. Only the formatter's UTC zone below
        // decides the printed time.
        val time = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time
        // The pattern gives millisecond precision and a literal Z suffix, matching the UTC zone
        // set next.
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        val timestamp = formatter.format(time)
        data["timestamp"] = timestamp
        data["attempt"] = attempt
        val dataMap = data.toMap()

        val jsonData = Gson().toJson(dataMap)
        // Unlike the CBC payloads, no IV is passed here, and the key is serverUrl rather than the
        // client secret.
        val encryptedData = CryptoUtils.encryptAesGcm(
            msg = jsonData,
            key = CryptoUtils.serverUrl
        )

        dataSource.submitInput(encryptedData)
    }

    /**
     * Fetches the IP address, stores it and passes the session values to the native library.
     */
    suspend fun fetchSessionKey() {
        // The address is stored before the next call, which reads it back from LivenessConfig.
        LivenessConfig.clientPublicIpAddress = dataSource.getIpAddress()

        // This needs sessionKey, androidId and token to be set already; it passes them in this
        // fixed order.
        LivenessVideo.sd(LivenessConfig.sessionKey, LivenessConfig.androidId, LivenessConfig.clientPublicIpAddress, LivenessConfig.token)
    }

    /**
     * Reads the "c" query parameter of the landing URL.
     *
     * @return The callback code.
     * @throws CryptoException When the parameter is missing or blank.
     */
    suspend fun fetchCallbackCode(): String {
        val landingUrl = dataSource.getLandingUrl()
        // A missing parameter and a blank one are both rejected with the same CryptoException.
        val code = Uri.parse(landingUrl).getQueryParameter("c") ?: throw CryptoException()

        if (code.isBlank()) {
            throw CryptoException()
        }

        return code
    }

    /**
     * Fetches the transaction with its liveness steps and optional color flash setup.
     *
     * @return The transaction.
     */
    suspend fun fetchChallenges(): Transaction {
        val metadata = dataSource.getChallenges()

        // A missing transaction_id gives the literal string "null", because toString is called on
        // the null value.
        val serverTransactionId = metadata["transaction_id"].toString()
        // A missing or non-list "challenges" entry makes this cast throw, and fetchChallenges
        // fails.
        val stepsRaw = metadata["challenges"] as List<*>
        // Entries that are not strings or not LivenessGesture names are dropped silently, so
        // ["SMILE", 3] can give just one step.
        val steps = stepsRaw.mapNotNull { runCatching { LivenessGesture.valueOf(it as String) }.getOrNull() }
        // Any failure in decrypting or parsing the setup gives a null colorFlash instead of
        // failing the whole fetch.
        val flash = try {
            val setupString = CryptoUtils.decryptAesGcm(
                msg = metadata["setup"].toString(),
                key = CryptoUtils.serverUrl
            )
            val setupJson = JSONObject(setupString)
            // delay is read as a double and narrowed to Float for ColorFlash.
            val delay = setupJson.getDouble("delay")
            val colorsJson = setupJson.getJSONArray("hex_colors")

            val hexColors = mutableListOf<String>()
            for (i in 0 until colorsJson.length()) {
                hexColors.add(colorsJson.getString(i))
            }

            // The colors keep the server's array order.
            ColorFlash(
                delay.toFloat(),
                hexColors.toList()
            )
        } catch (_: Exception) {
            // Safely handle cases where fields are not defined or present at runtime
            null
        }

        return Transaction(
            id = serverTransactionId,
            steps = steps,
            colorFlash = flash,
        )
    }

    /**
     * Checks that the decrypted status is "valid".
     *
     * @throws RetryableException When the status is not valid.
     */
    suspend fun validateResult() {
        val data = dataSource.getStatus()
        val decodedData = CryptoUtils.decryptAesGcm(data, CryptoUtils.serverUrl)
        // Only the exact, case-sensitive string "valid" passes. Any other decrypted text asks the
        // caller to retry.
        if (decodedData != "valid") {
            throw RetryableException()
        }
    }

    companion object {
        /**
         * Compares the decrypted signature header with the signature computed from the payload
         * and the timestamp header, in constant time.
         */
        @JvmStatic
        fun verifySignature(
            headers: Headers,
            payload: String
        ): Boolean {
            // A missing signature header is passed to decryptRsa as "".
            val signatureHeader = headers.get("X-P-Signature-Payload")
            // A missing timestamp header becomes the string "null", which then enters the
            // signature computation.
            val signatureTimestamp = headers.get("X-P-Liveness-Timestamp").toString()
            val decryptedSignature = CryptoUtils.decryptRsa(
                signatureHeader ?: "",
                CryptoUtils.decodeBase64(LivenessConfig.publicKey),
            )
            // The expected signature is rebuilt from the payload, the timestamp and LivenessConfig
            // values, then Base64-encoded so it can be compared with the decrypted header as text.
            val signature = CryptoUtils.encodeToBase64(
                CryptoUtils.computeRequestSignature(
                    body = payload,
                    timestampJson = signatureTimestamp,
                    signatureKeyId = LivenessConfig.salt,
                    signatureNonce = LivenessConfig.clientId,
                    clientSecret = LivenessConfig.clientSecret,
                    method = "POST",
                    false,
                ),
                false,
            )

            // Both values are compared as UTF-8 bytes. A difference in length or content gives
            // false.
            return MessageDigest.isEqual(
                decryptedSignature.toByteArray(Charsets.UTF_8),
                signature.toByteArray(Charsets.UTF_8),
            )
        }
    }
}
