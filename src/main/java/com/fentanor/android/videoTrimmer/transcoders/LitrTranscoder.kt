/*
 * Trims a video file to a millisecond range and re-encodes it as H.264 through LiTr's
 * MediaTransformer, scaling it down toward a requested size but never up. Callers set the source,
 * destination and three callbacks with the chained setters, then call transcode. LiTr then reports
 * back through the TransformationListener overrides, which act only when the id matches the
 * requestId of the latest transcode call. The transformer is released on completion, cancellation
 * or error.
 */
package com.fentanor.android.videoTrimmer.transcoders

import android.content.Context
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import com.linkedin.android.litr.MediaTransformer
import com.linkedin.android.litr.TransformationListener
import com.linkedin.android.litr.TransformationOptions
import com.linkedin.android.litr.analytics.TrackTransformationInfo
import com.linkedin.android.litr.io.MediaRange
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit

class LitrTranscoder(private val context: Context) : TransformationListener {
    private lateinit var inputLocation: File
    private lateinit var outputLocation: File
    private lateinit var progressCallback: (Int) -> Unit
    private lateinit var onDoneCallback: () -> Unit
    private lateinit var onErrorCallback: (Throwable) -> Unit

    /**
     * Holds the id from the most recent transcode call, so events from any older request are
     * ignored.
     */
    private var requestId: String? = null
    private var transformer: MediaTransformer? = null

    fun from(input: File): LitrTranscoder {
        inputLocation = input
        return this
    }

    fun into(output: File): LitrTranscoder {
        outputLocation = output
        return this
    }

    fun onProgress(callback: (Int) -> Unit): LitrTranscoder {
        progressCallback = callback
        return this
    }

    fun onDone(callback: () -> Unit): LitrTranscoder {
        onDoneCallback = callback
        return this
    }

    fun onError(callback: (Throwable) -> Unit): LitrTranscoder {
        onErrorCallback = callback
        return this
    }

    /**
     * Every setter must be called first, or lateinit access throws. Start and end are milliseconds
     * and become microseconds for MediaRange. The method returns once the job is handed to LiTr,
     * and results arrive later through the listener methods.
     */
    fun transcode(videoStart: Int, videoEnd: Int, bitrate: Int, width: Int, height: Int) {
        requestId = UUID.randomUUID().toString()
        val videoFormat = MediaFormat()

        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(inputLocation.path)
        // When no frame can be read, the error callback fires synchronously with code 3 and no
        // transform starts.
        if (retriever.frameAtTime == null) {
            retriever.release()
            onErrorCallback.invoke(Throwable("Unknown transcoder error. Code: 3"))
            return
        }

        val firstFrame = retriever.frameAtTime
        retriever.release()

        val scaleX = width.toDouble() / firstFrame!!.width
        val scaleY = height.toDouble() / firstFrame.height
        // Taking the larger ratio keeps both sides at least at the requested size. For a 1920x1080
        // frame and a 640x480 target, scaleX is 0.333 and scaleY is 0.444, so 0.444 wins and gives
        // 853x480. For a 1280x1280 target the ratio is 1.185, which is capped at 1.0.
        var videoScale = maxOf(scaleX, scaleY)
        videoScale = minOf(videoScale, 1.0) // Ensure we never scale up!

        var scaledWidth = (firstFrame.width * videoScale).toInt()
        var scaledHeight = (firstFrame.height * videoScale).toInt()

        videoFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC)
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5)
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30)
        videoFormat.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        )

        // Width and height are written into the format only when scaling changes the frame size.
        if (scaledWidth != firstFrame.width || scaledHeight != firstFrame.height) {
            val orientation = getVideoOrientation(inputLocation.path)

            // Rotated videos have their width and height swapped
            if (orientation == "90" || orientation == "270") {
                scaledWidth = (firstFrame.height * videoScale).toInt()
                scaledHeight = (firstFrame.width * videoScale).toInt()
            }

            videoFormat.setInteger(MediaFormat.KEY_WIDTH, scaledWidth)
            videoFormat.setInteger(MediaFormat.KEY_HEIGHT, scaledHeight)
        }

        // A new transformer is made for each call and kept in the field so the listener methods
        // can release it.
        val transformer = MediaTransformer(context)
        this.transformer = transformer
        val range = MediaRange(
            TimeUnit.MILLISECONDS.toMicros(videoStart.toLong()),
            TimeUnit.MILLISECONDS.toMicros(videoEnd.toLong())
        )
        val options = TransformationOptions.Builder()
            .setGranularity(100)
            .setSourceMediaRange(range)
            .build()

        transformer.transform(
            requestId!!,
            Uri.fromFile(inputLocation),
            outputLocation.path,
            videoFormat,
            null,
            this,
            options
        )
    }

    /**
     * Returns the rotation tag as text, such as "90", or null when it is absent. The retriever is
     * released after the value is read.
     */
    private fun getVideoOrientation(path: String): String? {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(path)
        return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            .also { retriever.release() }
    }

    override fun onStarted(id: String) {
        if (TextUtils.equals(requestId, id)) {
            progressCallback.invoke(0)
        }
    }

    override fun onProgress(id: String, progress: Float) {
        if (TextUtils.equals(requestId, id)) {
            // LiTr's progress is treated as a 0 to 1 fraction, and toInt truncates it: 0.456 gives
            // 45.
            progressCallback.invoke((progress * 100).toInt())
        }
    }

    override fun onCompleted(id: String, trackTransformationInfos: List<TrackTransformationInfo>?) {
        if (TextUtils.equals(requestId, id)) {
            transformer?.release()
            progressCallback.invoke(100)
            onDoneCallback.invoke()
        }
    }

    override fun onCancelled(
        id: String,
        trackTransformationInfos: List<TrackTransformationInfo>?
    ) {
        if (TextUtils.equals(requestId, id)) {
            // Cancellation only releases the transformer and calls neither onDone nor onError.
            transformer?.release()
        }
    }

    override fun onError(
        id: String,
        cause: Throwable?,
        trackTransformationInfos: List<TrackTransformationInfo>?
    ) {
        if (TextUtils.equals(requestId, id)) {
            transformer?.release()
            if (cause != null) {
                onErrorCallback.invoke(cause)
            } else {
                // Code 2 marks a failure where LiTr supplied no cause.
                onErrorCallback.invoke(Throwable("Unknown transcoder error. Code: 2"))
            }
        }
    }
}
