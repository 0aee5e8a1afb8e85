package id.lanvira.privypassliveness.core.videocompressor

import android.app.Activity
import android.net.Uri
import id.lanvira.privypassliveness.core.camera.CaptureOutput
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs compressVideo on Dispatchers.Default and returns its result, while captureOutput receives
 * progress updates.
 */
internal suspend fun compressVideoCoroutine(
    activity: Activity,
    uri: Uri,
    desFile: File,
    captureOutput: CaptureOutput,
) = withContext(Dispatchers.Default) {

    compressVideo(
        activity,
        uri,
        desFile.path,
        CameraProgressListener(captureOutput),
    )
}
