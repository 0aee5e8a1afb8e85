/*
 * Reads deviceCode from the activation step two body; if the field is missing, the asString call
 * throws.
 */
package model

import com.google.gson.JsonObject

/** Activation step two's answer: the instance activation message. */
data class DeviceResult(val deviceCode: String) {
    companion object {
        fun fromResponse(body: JsonObject) = DeviceResult(body.get("deviceCode").asString)
    }
}
