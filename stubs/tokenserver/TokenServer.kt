// Stands in for the token activation server behind service.TokenApi (not reachable here): a small
// HTTP server on loopback (127.0.0.1, port 0) that checks the signed headers (X-Signature with the
// hash key and the Base64 template the page gives; Y-Signature, when sent, with the GA template and
// key), runs the two activation steps and the signature validation, and checks one-time codes and
// payload signatures on POST /verify. Its base URL is the serverUrl given to initSoftTokenSDK.
// Started by the tests and by the README's start (host.StartApp).
package tokenserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class TokenServer(private val hashKey: String, initAddress: String, gaAddress: String = "", private val gaHashKey: String = "") {
    private val template = String(Base64.getDecoder().decode(initAddress))
    private val gaTemplate = String(Base64.getDecoder().decode(gaAddress))
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val random = SecureRandom()
    private val tokens = ConcurrentHashMap<String, Token>()

    /** While false, connections are closed unanswered, as with no network. */
    @Volatile var reachable = true

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    private class Token(val serial: String, val secret: ByteArray) {
        var instanceMessage = ""
        var key: ByteArray? = null
        var counter = 0L
    }

    fun start(): TokenServer {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (!reachable) return
        val (status, answer) = try {
            route(exchange, body)
        } catch (e: Exception) {
            400 to JsonObject().apply { addProperty("error", e.toString()) }
        }
        val bytes = answer.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun route(exchange: HttpExchange, body: String): Pair<Int, JsonObject> {
        val path = exchange.requestURI.rawPath
        val json: JsonElement = JsonParser.parseString(body)
        if (path == "/verify") return verify(json.asJsonObject)
        val parts = path.trim('/').split('/')
        val protected = parts[0] == "v2"
        val token = if (protected) exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")
        else json.asJsonObject.get("accessToken").asString
        require(token.isNotEmpty()) { "no token" }
        if (!signed(exchange, path, body, token, protected)) return 401 to JsonObject().apply { addProperty("error", "signature refused") }
        return when {
            parts.size == 4 && parts[3] == "message-one" -> {
                if (protected) require(json.asString == parts[2]) { "channel differs" }
                else listOf("mobileNumber", "deviceId", "devicePK").forEach { require(json.asJsonObject.get(it).asString.isNotEmpty()) { "no $it" } }
                messageOne(parts[2])
            }
            parts.size == 4 && parts[3] == "message-two" ->
                messageTwo(parts[2], if (protected) json.asString else json.asJsonObject.get("activationMessage").asString)
            parts.size == 3 && parts[2] == "signature" -> {
                val o = json.asJsonObject
                val t = tokens.getValue(o.get(if (protected) "authCode" else "channelId").asString)
                check(t, 4, t.instanceMessage, o.get("signature").asString, "activated")
            }
            else -> 404 to JsonObject()
        }
    }

    private fun messageOne(channel: String): Pair<Int, JsonObject> {
        val secret = bytes(32)
        val serial = (1..10).joinToString("") { random.nextInt(10).toString() }
        val password = (1..8).joinToString("") { random.nextInt(10).toString() }
        tokens[channel] = Token(serial, secret)
        val encrypted = sha(password).let { p -> ByteArray(32) { (secret[it].toInt() xor p[it].toInt()).toByte() } }
        return 200 to JsonObject().apply {
            addProperty("oauthToken", b64("L|$serial|${hex(encrypted)}"))
            addProperty("deviceId", password)
            addProperty("timestamp", System.currentTimeMillis())
        }
    }

    private fun messageTwo(channel: String, deviceCode: String): Pair<Int, JsonObject> {
        val t = tokens.getValue(channel)
        if (deviceCode != hex(hmac(t.secret, "DC|${t.serial}".toByteArray())).take(16)) {
            return 400 to JsonObject().apply { addProperty("error", "device code wrong") }
        }
        val nonce = bytes(16)
        t.instanceMessage = "I|${t.serial}|${hex(nonce)}"
        t.key = hmac(t.secret, nonce)
        t.counter = 0
        return 200 to JsonObject().apply { addProperty("deviceCode", b64(t.instanceMessage)) }
    }

    private fun verify(o: JsonObject): Pair<Int, JsonObject> {
        val t = tokens.getValue(o.get("channelId").asString)
        val payload = o.get("payload")?.asString
        return if (payload == null) check(t, 1, "", o.get("response").asString, "valid")
        else check(t, 3, payload.take(128), o.get("signature").asString, "valid")
    }

    /** Accepts a code of the next ten counter values and moves the counter past it; a used code fails. */
    private fun check(t: Token, application: Int, data: String, code: String, answer: String): Pair<Int, JsonObject> {
        val key = t.key
        val match = if (key == null) null else (t.counter until t.counter + 10).firstOrNull { otp(key, application, it, data) == code }
        if (match != null) t.counter = match + 1
        return (if (match != null) 200 else 400) to JsonObject().apply { addProperty(answer, match != null) }
    }

    private fun otp(key: ByteArray, application: Int, counter: Long, data: String): String {
        val mac = hmac(key, byteArrayOf(application.toByte()) + ByteBuffer.allocate(8).putLong(counter).array() + data.toByteArray())
        val value = ByteBuffer.wrap(mac, mac[31].toInt() and 0x0f, 4).int and 0x7fffffff
        return (value % 100_000_000).toString().padStart(8, '0')
    }

    private fun signed(exchange: HttpExchange, path: String, body: String, token: String, protected: Boolean): Boolean {
        val headers = exchange.requestHeaders
        val method = exchange.requestMethod.uppercase()
        val sorted = try { sortKeys(JsonParser.parseString(body).asJsonObject).toString() } catch (e: Exception) { body }
        val fields = mutableMapOf('t' to method, 'z' to path, 'f' to sorted)
        if (protected) fields['q'] = token
        val x = hmac64(join(if (protected) template else template.replace("q", ""), fields), hashKey + token)
        if (headers.getFirst("X-Signature") != x) return false
        val y = headers.getFirst("Y-Signature") ?: return true
        val time = headers.getFirst("Y-Timestamp")
        val b = if (sorted.isEmpty() && method != "GET" && method != "DELETE") "{}" else sorted
        return y == if (protected) {
            hmac64(hex(sha(join(gaTemplate, mapOf('q' to method, 'w' to path, 'e' to b, 'r' to time, 't' to token)))), gaHashKey + token)
        } else {
            hmac64(hex(sha("$method#$path#$b#$time")), gaHashKey)
        }
    }

    private fun join(template: String, fields: Map<Char, String?>) = template.filter { it in fields }.map { "#" + fields[it] }.joinToString("")

    private fun sortKeys(o: JsonObject): JsonObject = JsonObject().apply {
        o.entrySet().filter { !it.value.isJsonNull }.sortedBy { it.key }
            .forEach { (k, v) -> add(k, if (v.isJsonObject) sortKeys(v.asJsonObject) else v) }
    }

    private fun bytes(n: Int) = ByteArray(n).also { random.nextBytes(it) }
    private fun sha(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
    private fun hmac(key: ByteArray, data: ByteArray) = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(data)
    private fun hmac64(text: String, key: String) = Base64.getEncoder().encodeToString(hmac(key.toByteArray(), text.toByteArray()))
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }
    private fun b64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())
}
