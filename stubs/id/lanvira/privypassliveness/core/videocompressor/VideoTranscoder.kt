// Stand-in for the liveness SDK's video transcoder (core.videocompressor.VideoTranscoder; not in this
// tree): the re-encoding at a smaller size and bitrate is the device's media codecs' work, which does not
// run here. It writes the source's samples into an MP4 at the output path through MediaMuxer unchanged,
// with the target size and bitrate noted in the video track's format, and reports progress by time.
package id.lanvira.privypassliveness.core.videocompressor

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.File
import java.nio.ByteBuffer

object VideoTranscoder {
    fun transcode(
        width: Int, height: Int, outputPath: String, bitrate: Int,
        extractor: MediaExtractor, listener: CameraProgressListener, degree: Int,
    ): CompressResult = runCatching {
        if (extractor.trackCount == 0) return CompressResult("The video has no tracks")
        val muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        muxer.setOrientationHint(degree)
        var duration = 1L
        val tracks = (0 until extractor.trackCount).associateWith { index ->
            val format = extractor.getTrackFormat(index)
            if (format.getString(MediaFormat.KEY_MIME).orEmpty().startsWith("video/")) {
                format.setInteger(MediaFormat.KEY_WIDTH, width)
                format.setInteger(MediaFormat.KEY_HEIGHT, height)
                format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
            }
            if (format.containsKey(MediaFormat.KEY_DURATION)) duration = maxOf(duration, format.getLong(MediaFormat.KEY_DURATION))
            extractor.selectTrack(index)
            muxer.addTrack(format)
        }
        muxer.start()
        val buffer = ByteBuffer.allocate(1 shl 20)
        val info = MediaCodec.BufferInfo()
        while (true) {
            val size = extractor.readSampleData(buffer, 0)
            if (size < 0) break
            info.set(0, size, extractor.sampleTime, extractor.sampleFlags)
            muxer.writeSampleData(tracks.getValue(extractor.sampleTrackIndex), buffer, info)
            listener.onProgress(100f * extractor.sampleTime / duration)
            extractor.advance()
        }
        muxer.stop()
        muxer.release()
        extractor.release()
        listener.onProgress(100f)
        CompressResult(true, null, File(outputPath).length(), outputPath)
    }.getOrElse { CompressResult(it.message ?: it.toString()) }
}
