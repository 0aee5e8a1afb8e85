/*
 * Uploads one recorded video in the background as a WorkManager coroutine job. It first refills
 * the shared LivenessConfig from the input Data, then reads the video path, transaction id and
 * fcToken. Because the config is filled before the repository is created, anything that runs later
 * in this process sees the values captured when the request was built. The local video file is
 * deleted after a successful upload or a final failure, and is kept only while a retry is pending.
 */
package id.lanvira.privypassliveness.core.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import id.lanvira.privypassliveness.LivenessClientFactory
import id.lanvira.privypassliveness.builder.LivenessConfig
import java.io.File

class UploadVideoWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // A missing string key becomes an empty string, not null.
        LivenessConfig.applicationId = inputData.getString("app_id") ?: ""
        LivenessConfig.privateKey = inputData.getString("private_key") ?: ""
        LivenessConfig.publicKey = inputData.getString("public_key") ?: ""
        LivenessConfig.salt = inputData.getString("salt") ?: ""
        LivenessConfig.clientSecret = inputData.getString("client_secret") ?: ""
        LivenessConfig.clientId = inputData.getString("client_id") ?: ""
        LivenessConfig.channelCode = inputData.getString("channel_code") ?: ""
        LivenessConfig.baseUrl = inputData.getString("base_url") ?: ""
        LivenessConfig.userLandingUrl = inputData.getString("user_landing_url") ?: ""
        LivenessConfig.nik = inputData.getString("nik") ?: ""
        LivenessConfig.metadata = inputData.getString("metadata") ?: ""
        LivenessConfig.csrfToken = inputData.getString("csrf_token") ?: ""
        LivenessConfig.clientPublicIpAddress = inputData.getString("ip_public") ?: ""
        LivenessConfig.androidId = inputData.getString("android_id") ?: ""
        LivenessConfig.token = inputData.getString("token") ?: ""

        // Zero marks an unset color and becomes null again, so a real color value of 0 also comes
        // back as null.
        LivenessConfig.backgroundColor = inputData.getInt(
            "fallback_background",
            0
        ).takeIf { it != 0 }
        LivenessConfig.loadingIndicatorColor = inputData.getInt(
            "fallback_indicator",
            0
        ).takeIf { it != 0 }
        LivenessConfig.loadingIndicatorTitleColor = inputData.getInt(
            "fallback_indicator_title",
            0
        ).takeIf { it != 0 }
        LivenessConfig.buttonColor = inputData.getInt(
            "fallback_button",
            0
        ).takeIf { it != 0 }
        LivenessConfig.buttonTextColor = inputData.getInt(
            "fallback_button_text",
            0
        ).takeIf { it != 0 }

        // If any of these three keys is missing, the job fails at once without retrying or
        // deleting anything.
        val filePath =
            inputData.getString(UploadRequestFactory.KEY_VIDEO_PATH)
                ?: return Result.failure()
        val transactionId =
            inputData.getString(UploadRequestFactory.KEY_TRANSACTION_ID)
                ?: return Result.failure()
        val fcToken =
            inputData.getString(UploadRequestFactory.KEY_FC_TOKEN)
                ?: return Result.failure()

        val repository = LivenessClientFactory.createRepository(appContext)
        // Deleting the file only after uploadVideo returns keeps it on disk for a retry if the
        // upload throws.
        return try {
            repository.uploadVideo(filePath, transactionId, fcToken)
            deleteFile(filePath)
            Result.success()
        } catch (exception: Exception) {
            // Retry while fewer than three attempts have run; afterwards give up and drop the video.
            if (runAttemptCount < 3) {
                // runAttemptCount starts at 0, so runs 0, 1 and 2 retry, and the fourth run (count
                // 3) deletes the file and fails, giving four runs in all.
                Result.retry()
            } else {
                deleteFile(filePath)
                Result.failure()
            }
        } catch (error: Error) {
            // An Error, such as an out-of-memory error, is never retried and always drops the
            // video.
            deleteFile(filePath)
            Result.failure()
        }
    }

    private companion object {
        /**
         * The boolean result of delete is ignored, and any thrown exception is swallowed, so a
         * missing file or a failed delete does not change the job's result.
         */
        fun deleteFile(path: String) {
            runCatching { File(path).delete() }
        }
    }
}
