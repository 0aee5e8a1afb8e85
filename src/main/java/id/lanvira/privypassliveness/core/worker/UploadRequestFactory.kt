/*
 * Builds the WorkManager request that uploads a recorded video. It packs three values into
 * WorkManager input Data: the video path, the transaction id and fcToken. It also adds a snapshot
 * of the current LivenessConfig fields. UploadVideoWorker reads these keys back and refills
 * LivenessConfig before it uploads. The constants below are the key contract between the two
 * classes. The worker looks up most keys by literal strings, so any renamed constant must also be
 * changed in the worker's strings.
 */
package id.lanvira.privypassliveness.core.worker

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import id.lanvira.privypassliveness.builder.LivenessConfig

internal object UploadRequestFactory {
    fun buildUploadRequest(
        videoPath: String,
        transactionId: String,
        fcToken: String,
    ): WorkRequest {
        // Every LivenessConfig property is read now, at build time, so later changes to the config
        // do not reach a request that is already queued. Nullable colors are stored as 0 because
        // putInt takes a plain Int, and the worker turns 0 back into null.
        val inputData = Data.Builder()
            .putString(KEY_VIDEO_PATH, videoPath)
            .putString(KEY_TRANSACTION_ID, transactionId)
            .putString(KEY_FC_TOKEN, fcToken)
            .putString(KEY_APP_ID, LivenessConfig.applicationId)
            .putString(KEY_PRIVATE_KEY, LivenessConfig.privateKey)
            .putString(KEY_PUBLIC_KEY, LivenessConfig.publicKey)
            .putString(KEY_SALT, LivenessConfig.salt)
            .putString(KEY_CLIENT_SECRET, LivenessConfig.clientSecret)
            .putString(KEY_CLIENT_ID, LivenessConfig.clientId)
            .putString(KEY_CHANNEL_CODE, LivenessConfig.channelCode)
            .putString(KEY_BASE_URL, LivenessConfig.baseUrl)
            .putString(KEY_USER_LANDING_URL, LivenessConfig.userLandingUrl)
            .putString(KEY_NIK, LivenessConfig.nik)
            .putString(KEY_METADATA, LivenessConfig.metadata)
            .putString(KEY_CSRF_TOKEN, LivenessConfig.csrfToken)
            .putString(KEY_IP_PUBLIC, LivenessConfig.clientPublicIpAddress)
            .putString(KEY_ANDROID_ID, LivenessConfig.androidId)
            .putString(KEY_TOKEN, LivenessConfig.token)
            .putInt(KEY_FALLBACK_BACKGROUND, LivenessConfig.backgroundColor ?: 0)
            .putInt(KEY_FALLBACK_INDICATOR, LivenessConfig.loadingIndicatorColor ?: 0)
            .putInt(KEY_FALLBACK_INDICATOR_TITLE, LivenessConfig.loadingIndicatorTitleColor ?: 0)
            .putInt(KEY_FALLBACK_BUTTON, LivenessConfig.buttonColor ?: 0)
            .putInt(KEY_FALLBACK_BUTTON_TEXT, LivenessConfig.buttonTextColor ?: 0)
            .build()

        // Only input data is set here; no constraints or backoff are configured, so WorkManager's
        // defaults apply once the caller enqueues the request.
        return OneTimeWorkRequest.Builder(UploadVideoWorker::class.java)
            .setInputData(inputData)
            .build()
    }

    /**
     * The worker reads these three keys through the constants, and a missing one makes it fail
     * without uploading.
     */
    const val KEY_VIDEO_PATH = "video_path"
    const val KEY_TRANSACTION_ID = "transaction_id"
    const val KEY_FC_TOKEN = "fc_token"
    const val KEY_APP_ID = "app_id"
    const val KEY_PRIVATE_KEY = "private_key"
    const val KEY_PUBLIC_KEY = "public_key"
    const val KEY_SALT = "salt"
    const val KEY_CLIENT_SECRET = "client_secret"
    const val KEY_CLIENT_ID = "client_id"
    const val KEY_CHANNEL_CODE = "channel_code"
    const val KEY_BASE_URL = "base_url"
    const val KEY_USER_LANDING_URL = "user_landing_url"
    const val KEY_NIK = "nik"
    const val KEY_METADATA = "metadata"
    const val KEY_CSRF_TOKEN = "csrf_token"
    const val KEY_IP_PUBLIC = "ip_public"
    const val KEY_ANDROID_ID = "android_id"
    const val KEY_TOKEN = "token"
    const val KEY_FALLBACK_BACKGROUND = "fallback_background"
    const val KEY_FALLBACK_INDICATOR = "fallback_indicator"
    const val KEY_FALLBACK_INDICATOR_TITLE = "fallback_indicator_title"
    const val KEY_FALLBACK_BUTTON = "fallback_button"
    const val KEY_FALLBACK_BUTTON_TEXT = "fallback_button_text"
}
