/*
 * Lazily builds a Retrofit TokenApi whose OkHttp client adds logging, an optional extra
 * interceptor, certificate pinning, TLS settings, 60-second timeouts and, last, a signing
 * interceptor. For each call, the interceptor looks for the ProtectedEndpoint or PublicEndpoint
 * annotation on the Retrofit method. Protected and public calls get HMAC signature headers built
 * from the method, path, a key-sorted body and, for protected calls, the token. Other calls get
 * only the common headers. Keys, templates, tokens and the server URL are all read from
 * ModTokenInstance at the time of each request, except that the server URL and extra interceptor
 * are fixed when api is first used.
 */
package com.oblebex.blu.token.network

import annotations.ProtectedEndpoint
import annotations.PublicEndpoint
import com.oblebex.blu.token.instance.ModTokenInstance
import com.oblebex.blu.token.utils.HmacEncoding
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ConnectionSpec
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import retrofit2.Invocation
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import app.security.CertificatePinning
import app.security.CryptoHelper
import service.TokenApi
import device.token.SecureStorageService

object NetworkConfiguration {

  private class SignatureInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
      val request = chain.request()
      // Whole seconds since the epoch. Integer division already drops the milliseconds, so 1234567
      // ms gives "1234".
      val now = Math.floor((System.currentTimeMillis() / 1000).toDouble()).toLong().toString()

      // Requests without a Retrofit Invocation tag count as neither protected nor public and take
      // the unsigned path at the end.
      val isProtected = request.tag(Invocation::class.java)
        ?.method()
        ?.getAnnotation(ProtectedEndpoint::class.java) != null
      val isPublic = request.tag(Invocation::class.java)
        ?.method()
        ?.getAnnotation(PublicEndpoint::class.java) != null

      val builder = request.newBuilder()
      builder.addHeader("deviceos", "android")
      for ((k, v) in ModTokenInstance.cache) builder.addHeader(k, v)

      if (isProtected) {
        var urlPath = request.url.toString()
        val base = ModTokenInstance.serverUrl ?: ""
        // Removing the base URL and the query leaves the path: with base "B/" and URL
        // "B/v1/x?a=1", the path is "/v1/x". The trailing slash is removed from the base first so
        // the path keeps its leading slash.
        urlPath = urlPath.replace(base.removeSuffix("/"), "")
        if (urlPath.contains("?")) urlPath = urlPath.split("?")[0]

        val token = ModTokenInstance.accessToken
        val bodyRaw = request.body?.let { NetworkConfiguration.readRequestBody(it) }
        // Sorting the keys makes the signed body the same whatever field order the serializer
        // wrote.
        val body = if (bodyRaw.isNullOrEmpty()) "" else NetworkConfiguration.sortJsonKeys(bodyRaw)

        // Each character of the decoded template that is a key here appends "#" and that field;
        // all other characters are skipped. A template holding 't' then 'z' gives "#GET#/v1/x".
        val map = mapOf('t' to request.method.uppercase(Locale.ROOT), 'z' to urlPath, 'f' to body, 'q' to token)
        val sb = StringBuilder()
        val template = String(android.util.Base64.decode(ModTokenInstance.initAddress, android.util.Base64.DEFAULT), Charsets.UTF_8)
        for (c in template) {
          if (map.containsKey(c)) {
            sb.append("#").append(map[c])
          }
        }
        // The HMAC key is hashKey joined with the token, so the same request signs differently for
        // each token.
        val hmacSignature = CryptoHelper.hmac(sb.toString(), ModTokenInstance.hashKey + token, encoding = HmacEncoding.BASE64)
        val legacy = NetworkConfiguration.computeSignature(request.method.uppercase(Locale.ROOT), urlPath, body, now, token)
        // The Y headers are sent only when computeSignature has everything it needs and does not
        // return "".
        if (legacy.isNotEmpty()) {
          builder.addHeader("Y-Signature", legacy)
          builder.addHeader("Y-Timestamp", now)
        }
        builder.addHeader("X-Signature", hmacSignature)
        builder.addHeader("Authorization", "Bearer $token")
        builder.addHeader("Content-Type", "application/json")
        // Only protected requests go through ensureRequestBody, so only they have an empty body
        // replaced by "{}".
        return chain.proceed(NetworkConfiguration.ensureRequestBody(builder.build()))
      } else if (isPublic) {
        var urlPath = request.url.toString()
        val base = ModTokenInstance.serverUrl ?: ""
        urlPath = urlPath.replace(base.removeSuffix("/"), "")
        if (urlPath.contains("?")) urlPath = urlPath.split("?")[0]

        // Public calls take the token from secure storage. Because 'q' is stripped from the
        // template and missing from the map, the token goes into the key but not into the signed
        // text.
        val token = SecureStorageService.getInstance().getString(ModTokenInstance.oauthTokenKeyName())
        val bodyRaw = request.body?.let { NetworkConfiguration.readRequestBody(it) }
        val body = if (bodyRaw.isNullOrEmpty()) "" else NetworkConfiguration.sortJsonKeys(bodyRaw)

        val map = mapOf('t' to request.method.uppercase(Locale.ROOT), 'z' to urlPath, 'f' to body)
        val sb = StringBuilder()
        val template = String(android.util.Base64.decode(ModTokenInstance.initAddress, android.util.Base64.DEFAULT), Charsets.UTF_8).replace("q", "")
        for (c in template) if (map.containsKey(c)) sb.append("#").append(map[c])
        builder.addHeader("X-Signature", CryptoHelper.hmac(sb.toString(), ModTokenInstance.hashKey + token, encoding = HmacEncoding.BASE64))

        val legacy = NetworkConfiguration.computeShortSignature(request.method.uppercase(Locale.ROOT), urlPath, body, now)
        if (legacy.isNotEmpty()) {
          builder.addHeader("Y-Signature", legacy)
          builder.addHeader("Y-Timestamp", now)
        }
        builder.addHeader("Content-Type", "application/json")
        return chain.proceed(builder.build())
      }

      builder.addHeader("Content-Type", "application/json")
      return chain.proceed(builder.build())
    }
  }

  /**
   * Built once, on first access. Changes made later to serverUrl or httpClient do not reach this
   * instance.
   */
  val api: TokenApi by lazy {
    Retrofit.Builder()
      .baseUrl(ModTokenInstance.serverUrl ?: "")
      .client(buildClient())
      .addConverterFactory(GsonConverterFactory.create())
      .build()
      .create(TokenApi::class.java)
  }

  /**
   * On an IOException this returns fixed text instead of throwing, and that text is then signed as
   * the body.
   */
  private fun readRequestBody(body: RequestBody): String {
    return try {
      val buffer = Buffer()
      body.writeTo(buffer)
      buffer.readUtf8()
    } catch (_: IOException) {
      "did not work"
    }
  }

  private fun computeSignature(method: String, path: String, body: String, timestamp: String, token: String): String {
    // An empty result makes the caller leave out Y-Signature and Y-Timestamp.
    if (ModTokenInstance.addressGA.isEmpty() || ModTokenInstance.hashKeyGA.isEmpty() || token.isEmpty()) {
      return ""
    }
    var b = body
    // A non-GET/DELETE request with no body is signed as "{}", which matches the body
    // ensureRequestBody sends.
    if (b.isEmpty() && method != "GET" && method != "DELETE") {
      b = "{}"
    }
    val map = mapOf(
      'q' to method.uppercase(Locale.ROOT),
      'w' to path,
      'e' to b,
      'r' to timestamp,
      't' to token
    )
    // The decoded template decides which fields are signed and in which order
    val sb = StringBuilder()
    for (c in String(android.util.Base64.decode(ModTokenInstance.addressGA, android.util.Base64.DEFAULT), Charsets.UTF_8)) {
      if (map.containsKey(c)) {
        sb.append("#").append(map[c])
      }
    }
    // The canonical string is SHA-256 hex-hashed first, then HMACed with hashKeyGA joined with the
    // token.
    val hash = sha256Hex(sb.toString())
    return CryptoHelper.hmac(hash, ModTokenInstance.hashKeyGA + token, encoding = HmacEncoding.BASE64)
  }

  private fun computeShortSignature(method: String, path: String, body: String, timestamp: String): String {
    var b = body
    if (b.isEmpty() && method != "GET" && method != "DELETE") {
      b = "{}"
    }
    // The field order is fixed and unlike computeSignature has no template, for example
    // "POST#/v1/x#{}#1234".
    val input = "$method#$path#$b#$timestamp"
    val hash = sha256Hex(input)
    return CryptoHelper.hmac(hash, ModTokenInstance.hashKeyGA, encoding = HmacEncoding.BASE64)
  }

  private fun sortJsonKeys(json: String): String {
    return try {
      // asJsonObject throws for arrays or scalars, so non-object bodies and invalid JSON come back
      // unchanged.
      val element = JsonParser.parseString(json).asJsonObject
      sortObjectKeys(element).toString()
    } catch (_: Exception) {
      json
    }
  }

  private fun sortObjectKeys(element: JsonObject): JsonObject {
    val sortedObject = JsonObject()
    val entries = element.entrySet()
    // Members whose value is null are dropped and nested objects are sorted recursively, but
    // arrays stay as they are. {"b":1,"a":null,"c":{"y":2,"x":3}} becomes
    // {"b":1,"c":{"x":3,"y":2}}.
    val simpleEntries = entries.filter { !it.value.isJsonNull }

    val sortedSimple = simpleEntries.sortedWith(Comparator { a, b -> compareValues(a.key, b.key) })

    for ((key, value) in sortedSimple) {
      if (value.isJsonObject) {
        sortedObject.add(key, sortObjectKeys(value.asJsonObject))
      } else {
        sortedObject.add(key, value)
      }
    }
    return sortedObject
  }

  private fun buildClient(): OkHttpClient {
    val builder = OkHttpClient.Builder()
    // Application interceptors run in the order added, so logging and the extra interceptor see
    // the request before the signature headers are added.
    builder.addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC })
    ModTokenInstance.httpClient?.let { builder.addInterceptor(it) }

    // A malformed or missing server URL is logged and pinning is given null.
    val url = try {
      URL(ModTokenInstance.serverUrl)
    } catch (e: IOException) {
      e.localizedMessage?.let { CryptoHelper.logMessage(" CERTIFICATE | $it") }
      null
    }
    CertificatePinning.pinCertificates(url, builder)

    // Connections may use the modern TLS spec or plain HTTP.
    builder.connectionSpecs(listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
    // Retries after connection failures are allowed, and responses are never cached.
    builder.retryOnConnectionFailure(true).cache(null)

    builder.connectTimeout(60, TimeUnit.SECONDS)
    builder.writeTimeout(60, TimeUnit.SECONDS)
    builder.readTimeout(60, TimeUnit.SECONDS)

    builder.addInterceptor(SignatureInterceptor())
    return builder.build()
  }

  private fun ensureRequestBody(request: Request): Request {
    // GET and DELETE keep their body as it is. Other methods with no body or a zero-length body
    // get "{}" as JSON. An unknown length (-1) keeps the original body.
    val body = when {
      request.method.uppercase(Locale.ROOT) == "GET" -> request.body
      request.method.uppercase(Locale.ROOT) == "DELETE" -> request.body
      request.body != null -> {
        val payload = request.body
        if (payload == null || payload.contentLength() != 0L) {
          request.body
        } else {
          "{}".toRequestBody("application/json".toMediaType())
        }
      }
      else -> "{}".toRequestBody("application/json".toMediaType())
    }
    return request.newBuilder().method(request.method, body).build()
  }

  private fun sha256Hex(input: String): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
    val sb = StringBuilder(digest.size * 2)
    for (b in digest) {
      // The mask turns a signed byte into 0..255, and single digits are padded, so 0x0A gives
      // "0a". The result is always 64 lowercase hex characters.
      val hex = Integer.toHexString(b.toInt() and 0xFF)
      if (hex.length == 1) sb.append('0')
      sb.append(hex)
    }
    return sb.toString()
  }
}
