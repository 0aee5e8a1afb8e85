/*
 * Configures and launches a liveness check. The Builder collects settings and passes them to the
 * private constructor. Its init block copies them into the shared LivenessConfig object, so
 * building a second instance overwrites the first one's values. startCamera then routes the
 * activity's static result, error and finish consumers to this instance's listener before it
 * starts LivenessMainActivity. close finishes whichever activity LivenessMainActivity.getInstance
 * currently holds.
 */
package id.lanvira.privypassliveness.builder

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import id.lanvira.privypassliveness.core.nativelib.LivenessVideo
import id.lanvira.privypassliveness.core.utils.CryptoUtils
import id.lanvira.privypassliveness.ui.LivenessMainActivity

@SuppressLint("HardwareIds")
class PrivypassLiveness private constructor(
    internal val context: Context,
    internal val listener: Listener?,
    internal val env: LivenessEnv,
    internal val applicationId: String,
    internal val channelCode: String,
    internal val privateKey: String,
    internal val publicKey: String,
    internal val salt: String,
    internal val clientId: String,
    internal val clientSecret: String,
    internal val fallbackConfig: LivenessFallbackConfig?,
    internal val metaData: LivenessMetadata?
) {
    init {
        LivenessConfig.applicationId = applicationId
        LivenessConfig.privateKey = privateKey
        LivenessConfig.publicKey = publicKey
        LivenessConfig.salt = salt
        LivenessConfig.clientSecret = clientSecret
        LivenessConfig.clientId = clientId
        LivenessConfig.channelCode = channelCode
        // Each environment picks its own LivenessVideo call, and the when covers every LivenessEnv
        // case.
        LivenessConfig.baseUrl = when (env) {
            LivenessEnv.Prod -> LivenessVideo.l()
            LivenessEnv.Stg -> LivenessVideo.m()
            LivenessEnv.Dev -> LivenessVideo.n()
        }
        LivenessConfig.liveCheckConstant = when (env) {
            LivenessEnv.Prod -> LivenessVideo.o()
            LivenessEnv.Stg -> LivenessVideo.p()
            LivenessEnv.Dev -> LivenessVideo.q()
        }
        // If the metadata or its nik is null, the field becomes an empty string.
        LivenessConfig.nik = metaData?.nik ?: ""
        // Each metadata entry becomes a JSON object; the objects are joined by commas
        LivenessConfig.metadata = (metaData?.data?.toList()?.joinToString(",") { "{\"variable\":\"${escapeJson(it.first)}\",\"status\":null,\"value\":\"${escapeJson(it.second)}\"}" } ?: "")
        // The !! turns a null Android ID into a NullPointerException during construction.
        LivenessConfig.androidId = CryptoUtils.getAndroidId(context)!!
        // Without a fallback config, all five colour fields are set to null.
        LivenessConfig.backgroundColor = fallbackConfig?.backgroundColor
        LivenessConfig.loadingIndicatorTitleColor = fallbackConfig?.loadingIndicatorTitleColor
        LivenessConfig.loadingIndicatorColor = fallbackConfig?.loadingIndicatorColor
        LivenessConfig.buttonColor = fallbackConfig?.buttonColor
        LivenessConfig.buttonTextColor = fallbackConfig?.buttonTextColor
    }

    /**
     * Backslashes are escaped first so that the backslashes added for quotes and control
     * characters are not doubled. For example, a"b becomes a\"b, where the reverse order would
     * give a\\"b.
     */
    private fun escapeJson(text: String): String {
        return text.replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\t", "\\t")
    }

    fun close() {
        // Does nothing when no activity is held.
        LivenessMainActivity.getInstance().get()?.finish()
    }

    /**
     * The consumers are static, so each call replaces those set by any earlier instance. With a
     * null listener, every event is dropped.
     */
    fun startCamera() {
        LivenessMainActivity.resultConsumer = {
            listener?.livenessSuccess(it)
        }
        LivenessMainActivity.errorConsumer = {
            listener?.livenessFailed(it)
        }
        LivenessMainActivity.finishConsumer = {
            listener?.livenessOnClose()
        }

        val intent = Intent(context, LivenessMainActivity::class.java)
        // This flag is needed because the context may not be an Activity, and Android requires a
        // new task to start an activity from such a context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * The defaults are the Stg environment and empty strings, and build performs no checks. Unset
     * values therefore reach LivenessConfig as empty strings.
     */
    class Builder {
        private var listener: Listener? = null
        private var env: LivenessEnv = LivenessEnv.Stg
        private var applicationId: String = ""
        private var channelCode: String = ""
        private var privateKey: String = ""
        private var publicKey: String = ""
        private var salt: String = ""
        private var clientId: String = ""
        private var clientSecret: String = ""
        private var fallbackConfig: LivenessFallbackConfig? = null
        private var livenessMetadata: LivenessMetadata? = null

        fun setListener(listener: Listener): Builder {
            this.listener = listener
            return this
        }

        fun setEnv(env: LivenessEnv): Builder {
            this.env = env
            return this
        }

        fun setApplicationID(applicationId: String): Builder {
            this.applicationId = applicationId
            return this
        }

        fun setChannelCode(channelCode: String): Builder {
            this.channelCode = channelCode
            return this
        }

        fun setPrivateKey(privateKey: String): Builder {
            this.privateKey = privateKey
            return this
        }

        fun setPublicKey(publicKey: String): Builder {
            this.publicKey = publicKey
            return this
        }

        fun setSalt(salt: String): Builder {
            this.salt = salt
            return this
        }

        fun setClientId(clientId: String): Builder {
            this.clientId = clientId
            return this
        }

        fun setClientSecret(clientSecret: String): Builder {
            this.clientSecret = clientSecret
            return this
        }

        fun setFallbackConfig(fallbackConfig: LivenessFallbackConfig): Builder {
            this.fallbackConfig = fallbackConfig
            return this
        }

        /**
         * Each pair is copied through LivenessMetadata.Builder.set. Either setMetadata overload
         * replaces any metadata set before it.
         */
        fun setMetadata(metadata: Map<String, String>): Builder {
            val meta = LivenessMetadata.Builder()
            metadata.forEach {
                meta.set(it.key, it.value)
            }
            this.livenessMetadata = meta.build()
            return this
        }

        fun setMetadata(metadata: LivenessMetadata): Builder {
            this.livenessMetadata = metadata
            return this
        }

        fun build(context: Context): PrivypassLiveness {
            return PrivypassLiveness(
                context = context,
                listener = listener,
                env = env,
                applicationId = applicationId,
                channelCode = channelCode,
                privateKey = privateKey,
                publicKey = publicKey,
                salt = salt,
                clientId = clientId,
                clientSecret = clientSecret,
                fallbackConfig = fallbackConfig,
                metaData = livenessMetadata
            )
        }

    }

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface Listener {
        fun livenessSuccess(livenessResult: LivenessResult) {}
        fun livenessFailed(livenessError: LivenessError) {}
        fun livenessOnClose() {}
    }
}
