// Stand-in for the liveness SDK's backend (the vendor's servers, not reachable here): a small HTTP
// server on loopback (127.0.0.1, a free port) with the endpoints LivenessApiService calls, where the
// stand-in LivenessVideo points them. It holds the keys a session is given (its RSA key pair, client
// id, client secret, salt), checks each request's signature, decrypts what it is sent, and answers from
// its own state: sessions opened through the landing URL, their challenges, a verdict on what was
// submitted, the media and log entries received; a balance of sessions and a rate limit. The old SDK's
// (1.6.6) application setup and media setup config, behind the merchant's Basic credentials, and its
// capture, whose requests are signed with the application id and secret (the settings `liveness.appId`
// and `liveness.appSecret`, which the old SDK's LivenessLib stand-in reads too).
// Start: LivenessBackend(...).start() gives the base URL; set it as the setting `liveness.backend`.
package backend.liveness

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.spec.MGF1ParameterSpec
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec

class LivenessBackend(
    val clientId: String,
    val clientSecret: String,
    val salt: String,
    val keyPair: KeyPair = newKeyPair(),
    /** The key responses are signed with; the session's own unless a test says otherwise. */
    private val signingKey: PrivateKey = keyPair.private,
    /** How many sessions the client may still open (402 when none is left). */
    var balance: Int = Int.MAX_VALUE,
    /** Backend requests allowed per second (429 beyond). */
    private val rateLimit: Int = Int.MAX_VALUE,
    /** The old SDK's application id and secret, which key its capture's `Signature` header. */
    private val appId: String = System.getProperty("liveness.appId").orEmpty(),
    private val appSecret: String = System.getProperty("liveness.appSecret").orEmpty(),
) {
    /** Whether the setup asks for the ID card to be read by NFC first. */
    var useNfc = false

    class Session(val code: String, val nik: String, val transactionId: String, val challenges: List<String>) {
        var verdict: Boolean? = null
        var fcToken = ""
        var media: Int = 0
        val log = mutableListOf<String>()
    }

    val sessions = mutableListOf<Session>()
    /** The old SDK's capture transactions issued. */
    private val transactions = mutableSetOf<String>()
    /** The workflow code the old SDK's (1.6.6) application setup gives. */
    var workflowCode = "1B-1"
    var deviceInfo: JsonObject? = null
        private set
    private val requestTimes = ArrayDeque<Long>()
    private val gson = Gson()
    private lateinit var server: HttpServer
    lateinit var baseUrl: String
        private set

    /** The public key as the SDK is given it: Base64 of its PEM text. */
    val publicKeyForClient: String
        get() = b64("-----BEGIN PUBLIC KEY-----\n${Base64.getMimeEncoder().encodeToString(keyPair.public.encoded)}\n-----END PUBLIC KEY-----".toByteArray())

    fun start(): String {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange -> runCatching { handle(exchange) }.onFailure { reply(exchange, 500, error("server", it.toString())) } }
        server.start()
        baseUrl = "http://127.0.0.1:${server.address.port}/"
        return baseUrl
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix("/")
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        when (path) {
            "ip/origin" -> return reply(ex, 200, json("origin" to ex.remoteAddress.address.hostAddress))
            "ip/addr" -> return reply(ex, 200, json("ip_addr" to ex.remoteAddress.address.hostAddress))
        }
        if (path.startsWith("merchant/v1/")) return merchant(ex, path.removePrefix("merchant/v1/").removePrefix("application/"), body)
        if (!path.startsWith("liveness/v1/")) return reply(ex, 404, error("path", "not found"))
        if (!signatureValid(ex, body)) {
            return reply(ex, 403, "<html><body>Request blocked</body></html>", "text/html")
        }
        val now = System.currentTimeMillis()
        synchronized(requestTimes) {
            while (requestTimes.isNotEmpty() && now - requestTimes.first() > 1000) requestTimes.removeFirst()
            requestTimes.addLast(now)
            if (requestTimes.size > rateLimit) return reply(ex, 429, error("request", "too many requests"))
        }
        when (path.removePrefix("liveness/v1/")) {
            "landing" -> {
                val nik = gcmDecrypt(ex.requestHeaders.getFirst("X-Identifier-Number").orEmpty())
                if (balance <= 0) return reply(ex, 402, error("balance", "out of balance"))
                balance--
                val pool = listOf("TURN_LEFT", "TURN_RIGHT", "SMILE", "BLINK_EYE", "OPEN_MOUTH", "NOD_TWICE").shuffled()
                val session = Session(UUID.randomUUID().toString(), nik, UUID.randomUUID().toString(), listOf("FACING_FORWARD") + pool.take(2))
                sessions += session
                reply(ex, 200, base(mapOf("user_landing_url" to "${baseUrl}landing?c=${session.code}")))
            }
            "status" -> {
                val open = sessions.lastOrNull()?.takeIf { it.verdict == null }
                reply(ex, 200, base(mapOf("status" to gcmEncrypt(if (open != null) "valid" else "invalid"))))
            }
            "basic-setup" -> reply(ex, 200, base(gcmEncrypt(gson.toJson(mapOf("configs" to listOf(
                mapOf("key" to "liveness.session_timeout", "value" to mapOf("is_per_step" to false, "seconds" to 60), "enabled" to true),
                mapOf("key" to "liveness.max_attempt_signed_url", "value" to mapOf("max_attempt" to 3), "enabled" to true),
                mapOf("key" to "liveness.use_nfc", "value" to useNfc, "enabled" to true),
            ))))))
            "ui-setup" -> reply(ex, 200, base(gcmEncrypt(gson.toJson(mapOf("configs" to mapOf(
                "application_default_language" to "id",
                "application_theme" to listOf(mapOf("key" to "--brand-background", "value" to "#FFFFFF", "enabled" to true)),
                "application_wordings" to listOf(mapOf("key" to "boarding.heading", "value" to mapOf("en" to "Verify your face", "id" to "Verifikasi wajah"), "enabled" to true)),
            ))))))
            "feature-config" -> reply(ex, 200, base(gcmEncrypt(gson.toJson(mapOf("code" to "LIVENESS", "is_active" to true)))))
            "challenges" -> {
                val session = sessions.lastOrNull() ?: return reply(ex, 404, error("session", "not found"))
                reply(ex, 200, base(mapOf(
                    "transaction_id" to session.transactionId,
                    "challenges" to session.challenges,
                    "setup" to gcmEncrypt(gson.toJson(mapOf("delay" to 0.5, "hex_colors" to listOf("#FF0000", "#00FF00", "#0000FF")))),
                )))
            }
            "health-check" -> {
                val info = JsonParser.parseString(cbcDecrypt(field(body, "health_check_input"), md5b64(clientSecret), baseUrl)).asJsonObject
                if (!info.has("device_id") || info.getAsJsonArray("raw_data").isEmpty) return reply(ex, 400, error("device", "no device information"))
                deviceInfo = info
                signed(ex, "device ${info.get("device_id").asString} checked")
            }
            "submit" -> {
                if (ex.requestHeaders.getFirst("Auto-Time") != "true") return reply(ex, 412, error("device time", "automatic time is off"))
                val (session, data) = sessionPayload(field(body, "liveness_input")) ?: return reply(ex, 404, error("session", "not found"))
                if (data.get("transaction_id")?.asString != session.transactionId) return reply(ex, 404, error("transaction", "not found"))
                val faces = listOf("face_1", "face_2").filter { !data.get(it).isJsonNull && data.get(it).asString.isNotBlank() }
                val verdict = faces.size == 2
                session.verdict = verdict
                val payload = b64url(gson.toJson(mapOf("additional" to mapOf("result" to verdict, "provider_message" to if (verdict) "face verified" else "face not found"))).toByteArray())
                session.fcToken = "${b64url("{\"alg\":\"none\"}".toByteArray())}.$payload.${UUID.randomUUID()}"
                val answer = gson.toJson(mapOf("fc_token" to session.fcToken, "used_face" to (faces.firstOrNull() ?: ""), "transaction_id" to session.transactionId))
                signed(ex, b64(cbc(Cipher.ENCRYPT_MODE, md5b64(clientSecret), md5b64(session.code), answer.toByteArray())), message = "liveness checked")
            }
            "media" -> {
                val (session, data) = sessionPayload(field(body, "media_input")) ?: return reply(ex, 404, error("session", "not found"))
                if (data.get("transaction_id").asString != session.transactionId || data.get("fc_token").asString != session.fcToken) {
                    return reply(ex, 404, error("transaction", "not found"))
                }
                session.media = Base64.getDecoder().decode(data.get("liveness_media").asString).size
                reply(ex, 200, base("media of ${session.media} bytes received"))
            }
            "log" -> {
                val entry = JsonParser.parseString(gcmDecrypt(field(body, "input"))).asJsonObject
                val session = sessions.firstOrNull { it.code == entry.get("token").asString } ?: return reply(ex, 404, error("session", "not found"))
                session.log += entry.get("event").asString
                reply(ex, 200, "{}")
            }
            else -> reply(ex, 404, error("path", "not found"))
        }
    }

    /**
     * The old SDK's setup calls: the merchant's Basic credentials are the client id and secret, and the
     * application id and merchant key headers must be given; the setup names that application. The capture,
     * each request signed (HMAC-SHA256 of its body under "appId:appSecret"): a transaction, the faces submitted
     * with it (both present pass) answered by an fc_token (a JWT whose payload holds the verdict), and the video
     * submitted with that transaction and token.
     */
    private fun merchant(ex: HttpExchange, endpoint: String, body: String) {
        val basic = "Basic " + b64("$clientId:$clientSecret".toByteArray())
        val applicationId = ex.requestHeaders.getFirst("Application-Id").orEmpty()
        if (ex.requestHeaders.getFirst("Authorization") != basic || applicationId.isEmpty() || ex.requestHeaders.getFirst("Merchant-Key").isNullOrEmpty()) {
            return reply(ex, 401, error("credential", "invalid credential"))
        }
        if (endpoint.startsWith("liveness") && ex.requestHeaders.getFirst("Signature") != hmac(body, "$appId:$appSecret")) {
            return reply(ex, 401, error("signature", "invalid signature"))
        }
        val wording = { name: String, en: String, id: String -> mapOf("name" to name, "en" to en, "id" to id) }
        when (endpoint) {
            "setup" -> reply(ex, 200, base(mapOf(
                "application_assets" to mapOf("boarding_image_url" to null, "logo" to "${baseUrl}logo.png", "theme" to "blue", "theme_hex" to "#1E88E5"),
                "application_configs" to mapOf("workflow_code" to workflowCode, "workflows" to listOf(
                    mapOf("code" to "1B-1", "content" to mapOf("wording" to listOf(wording("hero", "Get ready", "Bersiap"),
                        wording("instruction_1", "Look straight at the camera", "Lihat lurus ke kamera"), wording("submit_button", "Start", "Mulai")))),
                    mapOf("code" to "1D-1", "content" to mapOf("wording" to listOf(wording("hero", "Follow the instruction", "Ikuti instruksi"),
                        wording("button_follow_instruction", "Follow the instruction", "Ikuti instruksi")))),
                    mapOf("code" to "1E-2", "content" to mapOf("wording" to listOf(wording("hero", "Verifying", "Memverifikasi"),
                        wording("button_verify", "Verifying", "Memverifikasi"))), "settings" to mapOf("show_second_image" to true)),
                    mapOf("code" to "1C-1", "content" to mapOf("wording" to listOf(wording("title_success", "Verified", "Terverifikasi"),
                        wording("button_success", "Done", "Selesai")))),
                    mapOf("code" to "1C-2", "content" to mapOf("wording" to listOf(wording("title_failed", "Verification failed", "Verifikasi gagal")))))),
            )))
            "media-setup-config" -> reply(ex, 200, base(mapOf("application_id" to applicationId, "config_id" to UUID.randomUUID().toString(),
                "configs" to listOf(mapOf("key" to "liveness.media_upload", "value" to (workflowCode == "1Z-5"), "enabled" to true)))))
            "liveness/media-transaction" -> reply(ex, 200, base(UUID.randomUUID().toString().also { transactions += it }))
            "liveness" -> {
                if (field(body, "transaction_id") !in transactions) return reply(ex, 404, error("transaction", "not found"))
                val faces = JsonParser.parseString(body).asJsonObject
                val verdict = listOf("face_1", "face_2").all { !faces.get(it)?.asString.isNullOrEmpty() }
                val payload = mapOf("additional" to mapOf("result" to verdict, "provider_message" to (if (verdict) null else "NO-FACE")))
                val token = listOf("{}", gson.toJson(payload), "sig").joinToString(".") { b64url(it.toByteArray()) }
                reply(ex, 200, base(mapOf("fc_token" to token, "transaction_id" to field(body, "transaction_id"))))
            }
            "liveness/media" ->
                if (field(body, "media_transaction_id") !in transactions) reply(ex, 404, error("transaction", "not found"))
                else if (field(body, "liveness_media").isEmpty()) reply(ex, 422, error("liveness_media", "empty media"))
                else reply(ex, 200, base(field(body, "fc_token")))
            else -> reply(ex, 404, error("path", "not found"))
        }
    }

    /** The session whose token (its code) decrypts [input], with what it decrypts to. */
    private fun sessionPayload(input: String): Pair<Session, JsonObject>? = sessions.firstNotNullOfOrNull { session ->
        runCatching { session to JsonParser.parseString(cbcDecrypt(input, md5b64(clientSecret), md5b64(session.code))).asJsonObject }.getOrNull()
    }

    /** The request signature: RSA-OAEP (SHA-512) of the HMAC over method, body hash, timestamp, salt and client id. */
    private fun signatureValid(ex: HttpExchange, body: String): Boolean = runCatching {
        val cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-512AndMGF1Padding")
        cipher.init(Cipher.DECRYPT_MODE, keyPair.private, OAEPParameterSpec("SHA-512", "MGF1", MGF1ParameterSpec.SHA512, PSource.PSpecified.DEFAULT))
        val sent = String(cipher.doFinal(Base64.getDecoder().decode(ex.requestHeaders.getFirst("X-P-Signature-Payload"))))
        val bodyHash = MessageDigest.getInstance("SHA-256").digest(body.toByteArray()).joinToString("") { "%02x".format(it) }
        sent == hmac("${ex.requestMethod}\n$bodyHash\n${ex.requestHeaders.getFirst("X-P-Liveness-Timestamp")}\n$salt\n$clientId")
    }.getOrDefault(false)

    /** A BaseResponse whose data is signed in the response headers, as the SDK checks it. */
    private fun signed(ex: HttpExchange, data: String, message: String = "ok") {
        val timestamp = java.time.Instant.now().toString()
        val signature = b64(hmac("POST\n$data\n$timestamp\n$salt\n$clientId").toByteArray())
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, signingKey)
        ex.responseHeaders.add("X-P-Signature-Payload", b64(cipher.doFinal(signature.toByteArray())))
        ex.responseHeaders.add("X-P-Liveness-Timestamp", timestamp)
        reply(ex, 200, base(data, message))
    }

    private fun reply(ex: HttpExchange, code: Int, text: String, type: String = "application/json") {
        val bytes = text.toByteArray()
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun base(data: Any, message: String = "ok") = gson.toJson(mapOf("message" to message, "data" to data))
    private fun error(entity: String, message: String) = gson.toJson(mapOf("entity" to entity, "message" to message))
    private fun json(vararg pairs: Pair<String, String>) = gson.toJson(mapOf(*pairs))
    private fun field(body: String, name: String) = JsonParser.parseString(body).asJsonObject.get(name).asString

    private fun hmac(text: String, key: String = clientSecret): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        return b64(mac.doFinal(text.toByteArray()))
    }

    private fun gcmKey() = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(baseUrl.toByteArray()), "AES")

    private fun gcmEncrypt(text: String): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, gcmKey(), GCMParameterSpec(128, iv))
        return b64(iv + cipher.doFinal(text.toByteArray()))
    }

    private fun gcmDecrypt(text: String): String {
        val bytes = Base64.getDecoder().decode(text)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, gcmKey(), GCMParameterSpec(128, bytes, 0, 12))
        return String(cipher.doFinal(bytes, 12, bytes.size - 12))
    }

    private fun cbc(mode: Int, key: String, iv: String, bytes: ByteArray): ByteArray = Cipher.getInstance("AES/CBC/PKCS5Padding").run {
        init(mode, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(MessageDigest.getInstance("MD5").digest(iv.toByteArray())))
        doFinal(bytes)
    }

    private fun cbcDecrypt(text: String, key: String, iv: String) = String(cbc(Cipher.DECRYPT_MODE, key, iv, Base64.getDecoder().decode(text)))
    private fun md5b64(text: String) = b64(MessageDigest.getInstance("MD5").digest(text.toByteArray()))
    private fun b64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)
    private fun b64url(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    companion object {
        fun newKeyPair(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    }
}
