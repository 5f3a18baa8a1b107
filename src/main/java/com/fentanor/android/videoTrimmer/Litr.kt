/*
 * Trims and re-encodes a video file to H.264 with LinkedIn's LiTr MediaTransformer, reporting
 * progress, completion and errors through callbacks. Callers chain from, into, onProgress, onDone
 * and onError on one instance and then call transcode. The files and callbacks are lateinit
 * fields, so skipping a setter throws when that field is first read. transcode reads one frame to
 * size the output, builds the target format and starts the transform with this object as listener,
 * which acts only on events whose id matches the current requestId.
 */
package com.fentanor.android.videoTrimmer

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
import kotlin.math.max
import kotlin.math.min

class Litr internal constructor(c: Context) : TransformationListener {
  private var context: Context = c
  private lateinit var progressCallback: ((progress: Int) -> Unit);
  private lateinit var onDoneCallback: (() -> Unit);
  private lateinit var onErrorCallback: ((throwable: Throwable) -> Unit);
  private lateinit var inputLocation: File;
  private lateinit var outputLocation: File;
  private var requestId: String? = null
  private var transformer: MediaTransformer? = null


  fun from(input: File): Litr {
    this.inputLocation = input;
    return this;
  }
  fun into(output: File): Litr {
    this.outputLocation = output;
    return this;
  }
  fun onProgress(callback: (progress: Int) -> Unit): Litr {
    this.progressCallback = callback;
    return this;
  }
  fun onDone(callback: () -> Unit): Litr {
    this.onDoneCallback = callback;
    return this;
  }
  fun onError(callback: (throwable: Throwable) -> Unit): Litr {
    this.onErrorCallback = callback;
    return this;
  }
  fun transcode(startMillis: Int, endMillis: Int, bitrate: Int, frameSizeWidth: Int, frameSizeHeight: Int) {
    // A fresh id per call; listener events carrying an older id are ignored, so a second transcode
    // on the same instance silences callbacks from the first.
    this.requestId = UUID.randomUUID().toString();
    val targetFormat = MediaFormat()
    val mediaMetadataRetriever = MediaMetadataRetriever()
    mediaMetadataRetriever.setDataSource(inputLocation.path)
    // The extracted frame's size stands in for the video's dimensions; a null frame is reported
    // through onErrorCallback without starting a transform.
    val originalBitmap = mediaMetadataRetriever.frameAtTime
    mediaMetadataRetriever.release()

    if (originalBitmap == null) {
      onErrorCallback.invoke(
        Throwable("Unknown transcoder error. Code: " + 3)
      );
      return;
    }
    

    // Takes the larger of the two ratios: source 1920x1080 with target 1280x720 gives max(0.667,
    // 0.667) = 0.667 and 1280x720, while target 1280x1280 gives 1.185, capped to 1.0 below, so no
    // resize.
    var resizeFactor = max(frameSizeWidth / originalBitmap.width.toDouble(), frameSizeHeight / originalBitmap.height.toDouble())
    // never upscale beyond the source size
    resizeFactor = min(resizeFactor, 1.0)
    // toInt truncates, so a width of 1921 at factor 0.5 becomes 960.
    var resizedWidth = (originalBitmap.width * resizeFactor).toInt()
    var resizedHeight = (originalBitmap.height * resizeFactor).toInt()
    targetFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC)
    targetFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
    // The I-frame interval is in seconds, here one key frame every 5 seconds at 30 frames per
    // second.
    targetFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5)
    targetFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30)
    // COLOR_FormatSurface makes the encoder take its input from a Surface rather than byte
    // buffers.
    targetFormat.setInteger(
      MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
    )
    // Width and height are written into the format only when scaling changed them; otherwise they
    // stay unset.
    if (resizedWidth != originalBitmap.width || resizedHeight != originalBitmap.height) {
       val videoOrientation = getVideoOrientation(inputLocation.path)
      // For rotation 90 or 270 the scaled dimensions are swapped, so a 1920x1080 frame at factor
      // 0.5 becomes 540x960.
      if (videoOrientation == "90" || videoOrientation == "270") {
        resizedWidth = (originalBitmap.height * resizeFactor).toInt()
        resizedHeight = (originalBitmap.width * resizeFactor).toInt()
      }
      targetFormat.setInteger(MediaFormat.KEY_WIDTH, resizedWidth)
      targetFormat.setInteger(MediaFormat.KEY_HEIGHT, resizedHeight)
    }

    // A new transformer per call; it is released in the completion, cancellation and error
    // handlers.
    transformer = MediaTransformer(context)
    // The source range converts milliseconds to microseconds, for example startMillis 1500 becomes
    // 1,500,000.
    transformer!!.transform(
      requestId!!,
      Uri.fromFile(inputLocation),
      outputLocation.path,
      targetFormat,
      null,
      this,
      TransformationOptions.Builder().setGranularity(100).setSourceMediaRange(MediaRange(TimeUnit.MILLISECONDS.toMicros(startMillis.toLong()), TimeUnit.MILLISECONDS.toMicros(endMillis.toLong()))).build()
    )
  }

  /**
   * Returns the rotation metadata string, such as "90", and releases the retriever after reading
   * it.
   */
  private fun getVideoOrientation(videoPath: String): String {
    val mediaMetadataRetriever = MediaMetadataRetriever()
    mediaMetadataRetriever.setDataSource(videoPath)
    return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
      .also { mediaMetadataRetriever.release() }
  }


  override fun onStarted(id: String) {
    // TextUtils.equals also accepts null, so events arriving before any transcode call are ignored
    // rather than throwing.
    if(TextUtils.equals(this.requestId, id)) {
      progressCallback.invoke(0)
    }
  }
  override fun onProgress(id: String, progress: Float) {
    if(TextUtils.equals(this.requestId, id)) {
      // Scaling by 100 and truncating turns a progress of 0.456 into 45.
      progressCallback.invoke((progress * 100).toInt())
    }
  }
  override fun onCompleted(id: String, trackTransformationInfos: List<TrackTransformationInfo>?) {
    if(TextUtils.equals(this.requestId, id)) {
      transformer?.release()
      progressCallback.invoke(100)
      onDoneCallback.invoke()
    }
  }
  override fun onCancelled(id: String, trackTransformationInfos: List<TrackTransformationInfo>?) {
    if(TextUtils.equals(this.requestId, id)) {
      // Cancellation only releases the transformer; none of the callbacks run.
      transformer?.release()
    }
  }
  override fun onError(id: String, cause: Throwable?, trackTransformationInfos: List<TrackTransformationInfo>?) {
    if(TextUtils.equals(this.requestId, id)) {
      transformer?.release()
      // A null cause is replaced by a generic Throwable so onErrorCallback always receives a
      // value.
      if (cause != null) {
        onErrorCallback.invoke(cause)
      } else {
        onErrorCallback.invoke(
          Throwable("Unknown transcoder error. Code: " + 2)
        )
      }
    }
  }
   }
