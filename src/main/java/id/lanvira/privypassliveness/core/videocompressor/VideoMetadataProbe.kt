/*
 * Reads a video's size, rotation, bitrate and duration, picks a smaller even-sized output frame
 * and a reduced bitrate, then hands the open MediaExtractor to VideoTranscoder.transcode.
 * compressVideo is the entry point and simply runs probe. The retriever is released once its
 * metadata is read. Each early return releases the extractor and reports failure through the
 * message-only CompressResult.
 */
package id.lanvira.privypassliveness.core.videocompressor

import android.app.Activity
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.net.Uri
import kotlin.math.roundToInt

/** Compresses the video at [videoUri] into [outputPath]. */
suspend fun compressVideo(context: Activity, videoUri: Uri, outputPath: String, callback: CameraProgressListener) =
    VideoMetadataProbe(context, videoUri, outputPath, callback).probe()

/** [value] scaled by [ratio], rounded to an even number of pixels as video encoders need. */
fun scale(value: Double, ratio: Double): Int = (value * ratio / 2).roundToInt() * 2

class VideoMetadataProbe(
    private val context: Activity,
    private val videoUri: Uri,
    private val outputPath: String,
    private val callback: CameraProgressListener
) {

    suspend fun probe(): CompressResult {
        val extractor = MediaExtractor()
        val metadataRetriever = MediaMetadataRetriever()
        try {
            // An IllegalArgumentException from opening the source ends the probe with its message,
            // after both objects are released.
            metadataRetriever.setDataSource(context, videoUri)
        } catch (exception: IllegalArgumentException) {
            exception.printStackTrace()
            metadataRetriever.release()
            extractor.release()
            return CompressResult(exception.message.toString())
        }

        // Any exception from opening the extractor is discarded and probing continues.
        runCatching {
            extractor.setDataSource(context, videoUri, null)
        }

        // Missing or empty height falls back to 640, and missing width below to 368.
        val height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).let {
            if (it.isNullOrEmpty()) {
                return@let 640.0
            } else {
                return@let it.toDouble()
            }
        }

        val width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).let {
            if (it.isNullOrEmpty()) {
                return@let 368.0
            } else {
                return@let it.toDouble()
            }
        }

        val rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        val bitrateString = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
        val durationString =
            metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        metadataRetriever.release()
        // Rotation, bitrate and duration have no defaults, so any missing one fails the probe.
        if (rotation.isNullOrEmpty() || bitrateString.isNullOrEmpty() || durationString.isNullOrEmpty()) {
            extractor.release()
            return CompressResult("Failed to extract video meta-data, please try again")
        }

        val rotationAngle: Int
        val sourceBitrate: Int
        val duration: Long
        try {
            rotationAngle = rotation.toInt()
            sourceBitrate = bitrateString.toInt()
            // Metadata duration is in milliseconds; times 1000 gives microseconds.
            duration = durationString.toLong() * 1000
        } catch (exception: Exception) {
            extractor.release()
            return CompressResult("Failed to extract video meta-data, please try again")
        }

        // Downscale factor chosen by source resolution
        val ratio = when {
            // For a 1920x1080 source, scale(1920, 0.5) = 960 and scale(1080, 0.5) = 540.
            width >= 1920 || height >= 1920 -> 0.5
            width >= 1280 || height >= 1280 -> 0.75
            // For 960x540: 960*0.95/2 = 456 gives 912, and 540*0.95/2 = 256.5 rounds to 257,
            // giving 514.
            width >= 960 || height >= 960 -> 0.95
            else -> 0.9
        }

        var (dstWidth, dstHeight, degree) = Triple(
            scale(width, ratio), scale(height, ratio), rotationAngle
        )
        // For 90 and 270, output width and height swap and degree becomes 0; 180 only clears
        // degree; any other angle passes through unchanged.
        when (rotationAngle) {
            90 -> {
                val temp = dstWidth
                dstWidth = dstHeight
                dstHeight = temp
                degree = 0
            }

            180 -> {
                degree = 0
            }

            270 -> {
                val temp = dstWidth
                dstWidth = dstHeight
                dstHeight = temp
                degree = 0
            }
        }

        // Output bitrate is a fifth of the source, so 4,000,000 becomes 800,000.
        val scaledBitrate = sourceBitrate * 0.2
        val bitrate = scaledBitrate.roundToInt()
        // From here the extractor goes to the transcoder, and this method does not release it.
        return VideoTranscoder.transcode(dstWidth, dstHeight, outputPath, bitrate, extractor, callback, degree)
    }
}
