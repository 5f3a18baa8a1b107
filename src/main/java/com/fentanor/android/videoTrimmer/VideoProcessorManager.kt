package com.fentanor.android.videoTrimmer

import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.fentanor.android.videoTrimmer.transcoders.FFmpegTranscoder
import com.fentanor.android.videoTrimmer.transcoders.LitrTranscoder
import java.io.File
import java.util.UUID

class VideoProcessorManager(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    private var logRequestId: String? = null;
    private var mCallerContext: ReactApplicationContext? = null;
    /**
     * Set before a transcoder starts and cleared on success or on the final failure.
     */
    private var isTrimming: Boolean = false;

    override fun getName(): String {
        return "VideoProcessor"
    }

    // Returns whether the device supports hardware or software transcoding
    @ReactMethod
    fun getTranscoderSupport(promise: Promise) {
        // Runs the live decoder probe on every call, so the answer can change while other apps
        // hold decoders.
        val result = Utils.getTranscoderSupport()
        val resultMap = Arguments.createMap()
        when (result) {
            Utils.SUPPORT_HARDWARE_TRANSCODER -> {
                resultMap.putString("transcoderSupport", "hardware")
            }

            Utils.SUPPORT_SOFTWARE_TRANSCODER -> {
                resultMap.putString("transcoderSupport", "software")
            }

            else -> {
                resultMap.putString("transcoderSupport", "Unknown")
            }
        }
        promise.resolve(resultMap)
    }
    
    @ReactMethod
    fun process(
        fileUri: String,
        start: Int,
        end: Int,
        frameSizeWidth: Int,
        frameSizeHeight: Int,
        bitrate: Int,
        h264Level: String,
        promise: Promise
    ) {
        // A fresh id per call prefixes the native log lines for this request.
        logRequestId = UUID.randomUUID().toString();
        if (isTrimming) {
            promise.reject(Throwable("Another trim process is running"));
            return;
        }

        val sourceFile = fileUri.replace("file://", "")
        val input = File(sourceFile)

        if (!input.exists()) {
            promise.reject(Throwable("Video file does not exists"))
            return
        }

        if (!input.canRead()) { // This may cause because of permissions
            promise.reject(Throwable("Can't read the file. Check for missing permissions"))
            return
        }

        val outputPath = Utils.getOutputPath(this.mCallerContext!!)
        // The output keeps the input's file name inside the cache output folder, so /sdcard/v.mp4
        // becomes <cacheDir>/APP_FOLDER/v.mp4.
        val outputDir =
            Utils.getConvertedFile(outputPath, input.name).path

        val output = File(outputDir)
        sendNativeLog("log"+logRequestId+" Start trimming: fileUri: ["+fileUri+"], start: ["+start+"] end: ["+end+"]");
        when (Utils.getTranscoderSupport()) {
            Utils.SUPPORT_HARDWARE_TRANSCODER -> {
                sendNativeLog("log"+logRequestId+" Using default transcoder: litr");
                trimWithLitr(input, output, start, end, bitrate, frameSizeWidth, frameSizeHeight, promise)  
            }
                
            
            Utils.SUPPORT_SOFTWARE_TRANSCODER ->  {
                sendNativeLog("log"+logRequestId+" Using default transcoder: ffmpeg. No media codecs available.")
                trimWithFFmpeg(input, output, start, end, bitrate, promise)
            }
            
            else ->
                promise.reject(Throwable("Your device is to busy to process this video"))
        }
    }

    /**
     * The promise is settled later by onDone, or by the FFmpeg fallback. isTrimming is cleared
     * only in onDone, in the catch blocks or when FFmpeg fails.
     */
    private fun trimWithLitr(
        input: File,
        output: File,
        start: Int,
        end: Int,
        bitrate: Int,
        frameSizeWidth: Int,
        frameSizeHeight: Int,
        promise: Promise
    ) {
        isTrimming = true
        try {
            LitrTranscoder(mCallerContext!!)
                .from(input)
                .into(output)
                .onProgress { progress -> onProgress(progress) }
                .onDone {
                    onDone(promise, output.path)
                    // Progress 100 is emitted only after the promise has been resolved.
                    onProgress(100)
                }
                .onError {
                    sendNativeLog("log"+logRequestId+" Using fallback transcoder: ffmpeg "+ it.stackTrace)
                    // A Litr error does not settle the promise; FFmpeg retries the same trim into
                    // the same output and settles it.
                    trimWithFFmpeg(input, output, start, end, bitrate, promise)
                }
                .transcode(start, end, bitrate, frameSizeWidth, frameSizeHeight)
        } catch (ex: Exception) {
            // A throw while setting up or starting the transcode clears the flag and rejects at
            // once.
            isTrimming = false
            promise.reject(ex)
        } catch (ex: Throwable) {
            isTrimming = false
            promise.reject(ex)
        }
    }

    private fun trimWithFFmpeg(
        input: File,
        output: File,
        start: Int,
        end: Int,
        bitrate: Int,
        promise: Promise
    ) {
        isTrimming = true

        try {
            FFmpegTranscoder()
                .from(input)
                .into(output)
                .onProgress { progress -> onProgress(progress) }
                .onDone {
                    onDone(promise, output.path)
                    onProgress(100)
                }
                .onError {
                    // FFmpeg has no further fallback, so its error clears the flag and rejects.
                    isTrimming = false
                    promise.reject(it)
                }
                .transcode(start, end, bitrate)
        } catch (ex: Exception) {
            isTrimming = false
            promise.reject(ex)
        } catch (ex: Throwable) {
            isTrimming = false
            promise.reject(ex)
        }
    }

    private fun onProgress(progress: Int) {
        val params = Arguments.createMap()
        params.putInt("progress", progress)
        // Emitted as VideoProcessor@progress with a progress field; the values come straight from
        // the transcoders, followed by a final 100.
        this.mCallerContext!!.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("VideoProcessor@progress", params)

        Log.d("percentage",progress.toString())
    }

    private fun onDone(promise: Promise, output: String?) {
        val params = Arguments.createMap()
        params.putString("output", "file://$output");
        promise.resolve(params);

        // Cleared after resolving, which lets the next process call through.
        isTrimming = false
    }

    private fun sendNativeLog(log: String) {
        val params = Arguments.createMap();
        params.putString("message",log);
        // Log lines reach JS as NativeVideoLog events that carry a message field.
        this.mCallerContext!!.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("NativeVideoLog",params)
    }

    init {
        // Keeps the context for the event emitters and cache paths; the !! uses elsewhere rely on
        // it being set at construction.
        this.mCallerContext = reactContext;
    }
}
