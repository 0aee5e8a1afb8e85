/*
 * Parses the JSON body of activation step one into its three fields.
 */
package model

import com.google.gson.JsonObject

/** Activation step one's answer: the licence activation message, its password and the server time. */
data class ActivationResult(val oauthToken: String, val deviceId: String, val timestamp: Long?) {
    companion object {
        /**
         * A missing oauthToken or deviceId makes get return null and the asString call throw; a
         * missing or JSON-null timestamp becomes null.
         */
        fun fromResponse(body: JsonObject) = ActivationResult(
            body.get("oauthToken").asString,
            body.get("deviceId").asString,
            body.get("timestamp")?.takeUnless { it.isJsonNull }?.asLong
        )
    }
}
