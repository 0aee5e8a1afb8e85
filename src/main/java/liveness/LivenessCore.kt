/*
 * Exposes the liveness SDK through one process-wide object. configure builds a fresh
 * PrivypassLiveness.Builder from the credentials, environment and channel code. start attaches a
 * listener that forwards success and failure to the caller's lambdas, builds the SDK with the
 * application context and opens the camera. Because start uses whatever builder is current,
 * configure must run before it for the settings to apply.
 */
package liveness

import android.content.Context
import id.lanvira.privypassliveness.builder.LivenessEnv
import id.lanvira.privypassliveness.builder.LivenessError
import id.lanvira.privypassliveness.builder.LivenessResult
import id.lanvira.privypassliveness.builder.PrivypassLiveness

/** The liveness SDK as the Nitro module reaches it: one session set up by configure, opened by start. */
class LivenessCore private constructor(private val context: Context) {

    /**
     * A bare builder, which start uses when configure was never called.
     */
    private var builder = PrivypassLiveness.Builder()

    /** [environment] names a LivenessEnv (Prod, Stg, Dev; any case); another name throws. */
    fun configure(
        applicationId: String,
        clientId: String,
        clientSecret: String,
        salt: String,
        privateKey: String,
        publicKey: String,
        environment: String,
        channelCode: String,
    ) {
        // The match ignores case, so "stg" and "STG" both select Stg. "staging" matches nothing,
        // and first throws NoSuchElementException before builder is replaced, so the earlier
        // builder stays.
        builder = PrivypassLiveness.Builder()
            .setEnv(LivenessEnv.values().first { it.name.equals(environment, ignoreCase = true) })
            .setApplicationID(applicationId)
            .setClientId(clientId)
            .setClientSecret(clientSecret)
            .setSalt(salt)
            .setPrivateKey(privateKey)
            .setPublicKey(publicKey)
            .setChannelCode(channelCode)
    }

    fun start(onSuccess: (LivenessResult) -> Unit, onError: (LivenessError) -> Unit) {
        // Each start calls setListener, build and startCamera again on the current builder.
        builder.setListener(object : PrivypassLiveness.Listener {
            override fun livenessSuccess(livenessResult: LivenessResult) = onSuccess(livenessResult)
            override fun livenessFailed(livenessError: LivenessError) = onError(livenessError)
        }).build(context).startCamera()
    }

    companion object {
        /**
         * Volatile makes a published instance visible across threads, so the unlocked first read
         * in getInstance can see it.
         */
        @Volatile
        private var instance: LivenessCore? = null

        @JvmStatic
        fun getInstance(context: Context): LivenessCore =
            instance ?: synchronized(this) { instance ?: LivenessCore(context.applicationContext).also { instance = it } }
    }
}
