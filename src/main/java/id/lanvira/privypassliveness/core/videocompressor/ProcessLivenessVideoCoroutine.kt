package id.lanvira.privypassliveness.core.videocompressor

import android.app.Activity
import android.net.Uri
import androidx.core.net.toFile
import id.lanvira.privypassliveness.core.camera.CaptureOutput
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun processLivenessVideoCoroutine(
    activity: Activity,
    fileName: String,
    uri: Uri,
    captureOutput: CaptureOutput,
) = coroutineScope {

    val inputSource = async { resolveVideoPathCoroutine(activity, uri) }.await()

    val rawVideoFile = VideoFileHelper.createFile(
        activity,
        inputSource,
        "liveness",
        fileName,
    ) ?: return@coroutineScope

    val compressedResult = compressVideoCoroutine(
        activity = activity,
        uri = uri,
        desFile = rawVideoFile,
        captureOutput = captureOutput,
    )

    if (compressedResult.success) {

        val videoFile = VideoFileHelper.createFile(
            activity,
            compressedResult.path,
            "liveness",
            fileName,
        )
        // Falls back to an empty video path when the copy yields no file.
        val videoPath = videoFile?.path ?: ""

        // toFile throws for non-file URIs, and runCatching stops that from aborting the upload.
        runCatching {
            captureOutput.uri.toFile().delete()
        }

        captureOutput.recorder.controller?.callback?.onVideoCompressed(videoPath)
    } else {
        val message = compressedResult.failureMessage ?: "An error has occurred!"
        // The screen leaves for the error screen on the UI thread, as no video can be uploaded.
        activity.runOnUiThread { captureOutput.recorder.controller?.callback?.navigateToError(0, message, false, false) }
    }

    // delete raw video path
    runCatching {
        // Reached after both success and failure, so the source is removed whenever the target
        // file was created.
        File(inputSource).delete()
    }
}
