/*
 * Exposes a React Native module that opens a gallery picker from JavaScript and returns the chosen
 * media as an array of maps through a promise. openPicker reads the option map and configures the
 * picker builder. It stores the options and media type in fields, which the selection callback
 * later reads through resolveMultiSelection, getImage and getVideo. Image reads try GetMedia_Old
 * first and fall back to GetMedia_New, while videos use GetMedia_Old only. Along the way it emits
 * NativeLog and PickerSelectionProgress events to JavaScript.
 */
package com.fentanor.android.snapsPicker

import android.net.Uri
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.fentanor.android.R
import gun0912.tedimagepicker.builder.TedImagePicker
import gun0912.tedimagepicker.builder.type.ButtonGravity
import gun0912.tedimagepicker.builder.type.MediaType

class SnapsPickerModule internal constructor(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * Set by openPicker and read later by getImage when the selection callback runs, so a new
     * openPicker call replaces it for any read still pending.
     */
    private var options: ReadableMap? = null
    private val E_PICKER_CANCELLED_KEY = "E_PICKER_CANCELLED"
    private val E_PICKER_CANCELLED_MSG = "Cancelled by user."
    private val E_FAILED_TO_SHOW_PICKER_KEY = "E_FAILED_TO_SHOW_PICKER"
    private val E_FAILED_TO_SHOW_PICKER_MSG = "Error displaying the image picker."
    private val E_ACTIVITY_DOES_NOT_EXIST_KEY = "E_ACTIVITY_DOES_NOT_EXIST"
    private val E_PICKER_READ_IMAGE = "E_PICKER_READ_IMAGE"
    /**
     * Also set by openPicker; resolveMultiSelection checks it to choose between the video and
     * image readers for each returned Uri.
     */
    private var mediaType: MediaType? = null
    private var context: ReactApplicationContext = reactContext

    /**
     * JavaScript reaches this module under this name.
     */
    override fun getName(): String {
        return "SnapsPicker"
    }

    @ReactMethod
    fun openPicker(options: ReadableMap, promise: Promise) {
        // The picker needs a foreground activity to show, so without one the promise is rejected
        // straight away and nothing else runs.
        val activity = currentActivity ?: run {
            promise.reject(E_ACTIVITY_DOES_NOT_EXIST_KEY, "Activity doesn't exist")
            return
        }

        // Missing keys fall back to defaults: mediaType "any", multiple false, maxSelectedItems 1.
        val mediaTypeString = if (options.hasKey("mediaType")) options.getString("mediaType") else "any"
        val multiple = if (options.hasKey("multiple")) options.getBoolean("multiple") else false
        val maxSelectedItem = if (options.hasKey("maxSelectedItems")) options.getInt("maxSelectedItems") else 1
        val mediaType = if (mediaTypeString == "photo") MediaType.IMAGE else MediaType.VIDEO
        this.options = options
        this.mediaType = mediaType
        // Plural word used in the limit message and the count text, for example "photos" for
        // images.
        val selectedMediaType = if (mediaType == MediaType.VIDEO) "videos" else "photos"


        // Applies the shared builder settings; its error and cancel listeners reject the same
        // promise that the selection callback resolves.
        fun settings(builder: TedImagePicker.Builder): TedImagePicker.Builder {
            // The cap passed to max uses maxSelectedItems only when multiple is true: multiple
            // true with maxSelectedItems 5 allows 5, while multiple false allows 1 whatever the
            // count.
            builder
                .scrollIndicatorDateFormat("MMMM yyyy")
                .mediaType(mediaType)
                .zoomIndicator(true)
                .buttonGravity(ButtonGravity.TOP)
                .showTitle(true)
                .showCameraTile(false)
                .cameraTileBackground(R.color.cameraTitleBackground)
                .savedDirectoryName("ted_image_picker")
                .buttonBackground(R.color.ted_image_picker_primary)
                .max(if (multiple == false) 1 else maxSelectedItem, "The maximum number of $selectedMediaType is reached.")
                .dropDownAlbum()
                .imageCountTextFormat("%s $selectedMediaType")
                .errorListener {
                    promise.reject(
                        E_FAILED_TO_SHOW_PICKER_KEY, E_FAILED_TO_SHOW_PICKER_MSG
                    )
                }
                .cancelListener {
                    promise.reject(E_PICKER_CANCELLED_KEY, E_PICKER_CANCELLED_MSG)
                }
            return builder
        }
        // Catches exceptions thrown while building or launching the picker and rejects with the
        // show-picker error code.
        try {
            settings(TedImagePicker.with(activity))
                .startMultiImage { list: List<Uri> ->
                    try{
                        // Timing wraps only the Uri resolution, and the elapsed milliseconds go to
                        // JavaScript as a NativeLog event.
                        val startTime = System.currentTimeMillis()
                        val result = resolveMultiSelection(list)
                        val endTime = System.currentTimeMillis()
                        sendNativeLog("Exec time: ${endTime - startTime} ms")
                        sendPickerSelectionProgress(100)
                        promise.resolve(result)
                    }catch (e: java.lang.Exception) {
                        promise.reject(E_PICKER_READ_IMAGE, e.message)
                    }
                }
        } catch (e: Exception) {
            promise.reject(E_FAILED_TO_SHOW_PICKER_KEY, e.message)
        }
        try {
            // Errors from temp-file cleanup are only printed and do not touch the promise.
            GetMedia_New.cleanupTempFiles(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Emits a map with a message string on the NativeLog event through the device event emitter;
     * JavaScript sees it only if it listens for that event name.
     */
    private fun sendNativeLog(log: String) {
        val params = Arguments.createMap().apply {
            putString("message", log)
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("NativeLog", params)
    }

    /**
     * Same emitter, on the PickerSelectionProgress event, with an integer progress value.
     */
    private fun sendPickerSelectionProgress(progress: Int) {
        val params = Arguments.createMap().apply {
            putInt("progress", progress)
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit("PickerSelectionProgress", params)
    }

    /**
     * Keeps the picker's order, and an empty list gives an empty array. Video entries are always
     * pushed, while an image Uri is skipped when getImage returns null.
     */
    private fun resolveMultiSelection(list: List<Uri>): WritableArray? {
        val resultArray = WritableNativeArray()
        for (uri in list) {
            if (mediaType == MediaType.VIDEO) {
                resultArray.pushMap(getVideo(uri))
            } else {
                if (getImage(uri) != null) {
                    resultArray.pushMap(getImage(uri))
                }
            }
        }
       return resultArray
    }
    // Image Resolver
    private fun getImage(uri: Uri): WritableMap? {
        // GetMedia_Old is tried first; any exception switches to GetMedia_New for that one Uri,
        // and the NativeLog message records which reader produced the result.
        return try {
            val imageData = GetMedia_Old.getImage(context, options, uri)
            sendNativeLog("Using Image GetMedia_Old")
            imageData
        } catch (e: Exception) {
            val imageData = GetMedia_New.getImage(context, options!!, uri)
            sendNativeLog("Using Image GetMedia_New")
            imageData
        }
    }
    // Video Resolver
    private fun getVideo(uri: Uri): WritableMap {
        // Videos have no fallback, so an exception here reaches the selection callback's catch and
        // rejects the promise.
        sendNativeLog("Using Video GetMedia_Old")
        return GetMedia_Old.getVideo(context, uri)
    }
}
