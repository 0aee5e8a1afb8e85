// Stand-in for the token library's entry (src/main/java/com/oblebex/…/ModTokenInstance.kt, brought into the
// build by issue #4; delete this file when that is merged). Only the members the Blu SDK calls: it keeps the
// settings it is given, and as no token engine is in this build, it holds no token: nothing is provisioned
// and each token operation answers error 300.
package com.oblebex.blu.token.instance

import android.content.Context

class ModTokenInstance {
    fun initSoftTokenSDK(
        context: Context, serverUrl: String, salt: String,
        storagePrefix: String, hashKey: String, modTokenCallback: TokenCallback
    ) {
        ModTokenInstance.serverUrl = serverUrl
        ModTokenInstance.storagePrefix = storagePrefix
        modTokenCallback.onToken(true)
    }

    fun isProvisioned(modTokenCallback: TokenCallback) = modTokenCallback.onToken(false)

    fun generateResponse(context: Context, modTokenCallback: TokenCallback) = noEngine(modTokenCallback)

    fun signPayload(context: Context, payload: String, modTokenCallback: TokenCallback) = noEngine(modTokenCallback)

    fun startProvisioningV2(context: Context, channelId: String, accessToken: String, modTokenCallback: TokenCallback) =
        noEngine(modTokenCallback)

    fun clearStorage(context: Context, modTokenCallback: TokenCallback) = modTokenCallback.onToken(true)

    fun setInitAddress(address: String) {
        initAddress = address
    }

    fun setGaConfig(address: String, hashKey: String) {
        addressGA = address
        hashKeyGA = hashKey
    }

    private fun noEngine(modTokenCallback: TokenCallback) =
        modTokenCallback.onTokenError("300", "no token engine in this build")

    companion object {
        var initAddress: String = ""
            private set
        var serverUrl: String? = null
            private set
        var storagePrefix: String = ""
            private set
        var addressGA: String = ""
            private set
        var hashKeyGA: String = ""
            private set
        private var instance: ModTokenInstance? = null

        fun getInstance(): ModTokenInstance {
            if (instance == null) {
                instance = ModTokenInstance()
            }
            return instance as ModTokenInstance
        }
    }
}
