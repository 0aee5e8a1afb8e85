/*
 * Bridges a native liveness check to JavaScript. showLiveness parses a JSON config, configures the
 * shared LivenessCore and starts it. Every outcome (success, SDK error or bad config) is reported
 * twice: as a JSON string through the callback, then as a device event. Results are built once as
 * React maps and serialised by a hand-written converter, so both paths carry the same data.
 */
package com.obrevik

import com.facebook.proguard.annotations.DoNotStrip
import android.content.Context
import androidx.annotation.Keep
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableMap
import com.margelo.nitro.NitroModules
import com.margelo.nitro.obrevik.HybridObrevikSpec
import id.lanvira.privypassliveness.builder.LivenessError
import id.lanvira.privypassliveness.builder.LivenessResult
import liveness.LivenessCore
import org.json.JSONObject

@DoNotStrip
@Keep
class HybridObrevik : HybridObrevikSpec() {

    /**
     * Created on first use inside the try of executeLiveness, so a null application context fails
     * at the !! and is reported as a config error.
     */
    private val core: LivenessCore by lazy {
        LivenessCore.getInstance(getAndroidContext())
    }

    override fun showLiveness(configJson: String, onComplete: (String) -> Unit) {
        executeLiveness(configJson, onComplete)
    }

    private fun executeLiveness(configJson: String, onComplete: ((String) -> Unit)? = null) {
        try {
            // A non-JSON string fails here, and any missing key makes getString throw, so
            // configure runs only when all eight values are present.
            val config = JSONObject(configJson)
            val applicationId = config.getString("applicationId")
            val clientId = config.getString("clientId")
            val clientSecret = config.getString("clientSecret")
            val salt = config.getString("salt")
            val privateKey = config.getString("privateKey")
            val publicKey = config.getString("publicKey")
            val environment = config.getString("environment")
            val channelCode = config.getString("channelCode")
            core.configure(
                applicationId,
                clientId,
                clientSecret,
                salt,
                privateKey,
                publicKey,
                environment,
                channelCode
            )
            core.start(
                onSuccess = { result: LivenessResult ->
                    val map = createResultMap(result)
                    val jsonResult = argumentsToJson(map)
                    onComplete?.invoke(jsonResult)
                    sendEvent("onLivenessSuccess", map)
                },
                onError = { error: LivenessError ->
                    val map = Arguments.createMap()
                    map.putString("error", error.toString())
                    val jsonResult = argumentsToJson(map)
                    onComplete?.invoke(jsonResult)
                    sendEvent("onLivenessError", map)
                }
            )
        } catch (e: Exception) {
            // Catches parse failures and anything configure or start throw synchronously; the
            // prefix sets these apart from SDK errors, which carry only error.toString().
            val map = Arguments.createMap()
            map.putString("error", "Config parsing error: ${e.message}")
            val jsonResult = argumentsToJson(map)
            onComplete?.invoke(jsonResult)
            sendEvent("onLivenessError", map)
        }
    }

    /**
     * Nests the full result under "result" and also copies both images to the top level, giving
     * {foto1, foto2, result:{fcToken, ..., result:true}}.
     */
    private fun createResultMap(result: LivenessResult): WritableMap {
        val resultObj = Arguments.createMap()
        resultObj.putString("fcToken", result.fcToken)
        resultObj.putString("image1", result.image1)
        resultObj.putString("image2", result.image2)
        resultObj.putString("message", result.message)
        resultObj.putString("providerMessage", result.providerMessage)
        resultObj.putBoolean("result", result.result)
        resultObj.putString("transactionId", result.transactionId)
        resultObj.putString("usedFace", result.usedFace)

        val container = Arguments.createMap()
        container.putString("foto1", result.image1)
        container.putString("foto2", result.image2)
        container.putMap("result", resultObj)
        return container
    }

    /**
     * Walks the keys and writes one JSON object. Strings are escaped with JSONObject.quote,
     * numbers always come out as doubles (3 becomes 3.0), nested maps recurse, and arrays or nulls
     * become null. Keys are written as they are.
     */
    private fun argumentsToJson(map: ReadableMap): String {
        val sb = StringBuilder()
        sb.append("{")
        var first = true
        val iterator = map.keySetIterator()
        while (iterator.hasNextKey()) {
            // The comma goes before every key except the first, so an empty map yields {}.
            if (!first) sb.append(",")
            first = false
            val key = iterator.nextKey()
            val type = map.getType(key)
            when (type) {
                ReadableType.String -> sb.append("\"$key\":${JSONObject.quote(map.getString(key))}")
                ReadableType.Boolean -> sb.append("\"$key\":${map.getBoolean(key)}")
                ReadableType.Number -> sb.append("\"$key\":${map.getDouble(key)}")
                ReadableType.Map -> sb.append("\"$key\":${argumentsToJson(map.getMap(key)!!)}")
                else -> sb.append("\"$key\":null")
            }
        }
        sb.append("}")
        return sb.toString()
    }

    private fun getAndroidContext(): Context {
        return NitroModules.applicationContext!!
    }

    /**
     * Any emission failure is swallowed, and the callback has already been invoked by this point.
     */
    private fun sendEvent(eventName: String, params: WritableMap) {
        try {
            NitroModules.applicationContext?.emitDeviceEvent(eventName, params)
        } catch (e: Exception) {
            // Event delivery failures are ignored
        }
    }
}
