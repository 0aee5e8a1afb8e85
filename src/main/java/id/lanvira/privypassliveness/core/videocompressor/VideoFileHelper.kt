/*
 * Copies capture videos into named folders under the app's files directory and turns a Uri into a
 * readable file path. The object is also the coroutine scope for the video work; its SupervisorJob
 * keeps one failed child from cancelling the others. CameraProgressListener keeps the latest
 * compression percent for a capture's output.
 */
package id.lanvira.privypassliveness.core.videocompressor

import android.app.Activity
import android.net.Uri
import id.lanvira.privypassliveness.core.camera.CaptureOutput
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import java.io.File

/**
 * Files of the video work, kept under the app's files directory (apart from the recorder's own
 * directory, which each new recording clears), and the scope that work runs in.
 */
object VideoFileHelper : CoroutineScope by CoroutineScope(SupervisorJob()) {

    /** A new file named after [name] in [dir], holding a copy of [source]; null when there is nothing to copy. */
    fun createFile(activity: Activity, source: String?, dir: String, name: String): File? = runCatching {
        val folder = File(activity.filesDir, dir).apply { mkdirs() }
        // A null source fails the !! inside runCatching, so createFile returns null, as it does
        // for any copy failure; createTempFile adds a unique number between name and ".mp4", so
        // repeated names never collide.
        File(source!!).copyTo(File.createTempFile(name, ".mp4", folder), overwrite = true)
    }.getOrNull()

    /** The path of the file [uri] names; content is first copied into the cache. */
    fun resolveVideoPath(activity: Activity, uri: Uri): String {
        // A file Uri or one with no scheme already names a path; a missing path gives an empty
        // string.
        if (uri.scheme == null || uri.scheme == "file") return uri.path.orEmpty()
        val copy = File.createTempFile("liveness", ".mp4", activity.cacheDir)
        // When the resolver gives no stream, the copy stays empty and its path is still returned.
        activity.contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
        return copy.path
    }
}

/** Follows the compression of a capture's video. */
class CameraProgressListener(val output: CaptureOutput) {
    /** Percent of the video compressed so far. */
    var progress = 0f
        private set

    fun onProgress(percent: Float) {
        progress = percent
    }
}
