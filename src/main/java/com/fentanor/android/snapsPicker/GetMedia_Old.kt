package com.fentanor.android.snapsPicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.fentanor.android.utils.ExifExtractor
import com.fentanor.android.utils.RealPathUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class GetMedia_Old {
    companion object{
        @Throws(Exception::class)
        fun getImage(context: Context, options: ReadableMap?, path: Uri): WritableMap {
            val realPath = resolveRealPath(context, path)

            val response: WritableMap = WritableNativeMap()
            val bitmapOptions = validateImage(realPath)
            val modificationDate = File(realPath).lastModified()

            val imagePath = "file://$realPath"
            response.putString("path", imagePath)
            response.putInt("width", bitmapOptions.outWidth)
            response.putInt("height", bitmapOptions.outHeight)
            response.putString("mime", bitmapOptions.outMimeType)
            response.putDouble("size", File(realPath).length().toDouble())
            response.putString("modificationDate", "$modificationDate")
            try {
                response.putMap("exif", ExifExtractor.extract(realPath))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return response
        }

        @Throws(Exception::class)
        fun getVideo(context: Context, uri: Uri): WritableMap {

            val path = resolveRealPath(context, uri)

            validateVideo(path)
            val bitmap = validateVideo(path)

            val modificationDate = File(path).lastModified()
            val duration = getVideoDuration(path)
            val map = WritableNativeMap()
            map.putInt("width", bitmap.width)
            map.putInt("height", bitmap.height)
            map.putDouble("size", File(path).length().toDouble())
            // METADATA_KEY_DURATION is in milliseconds, so the value is a millisecond count
            // truncated to Int.
            map.putInt("duration", duration.toInt())
            map.putString("path", "file://$path")
            map.putString("modificationDate", "$modificationDate")
            // Add exif support for videos
            try {
                // use the file modification date as the exif DateTime
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val dt = Date(modificationDate)
                val exif = WritableNativeMap()
                exif.putString("DateTime", sdf.format(dt))
                map.putMap("exif", exif)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return map
        }

        @Throws(Exception::class)
        private fun validateImage(path: String): BitmapFactory.Options {
            val options = BitmapFactory.Options()
            // Only the header is decoded. The check at the next step rejects a missing MIME type
            // or a zero dimension, which is what a non-image file produces.
            options.inJustDecodeBounds = true
            options.inPreferredConfig = Bitmap.Config.RGB_565
            BitmapFactory.decodeFile(path, options)
            if (options.outMimeType == null || options.outWidth == 0 || options.outHeight == 0) {
                throw Exception("Invalid image selected")
            }
            return options
        }

        @Throws(Exception::class)
        private fun validateVideo(path: String): Bitmap {
            // Releasing the retriever in finally frees it whether setDataSource throws, no frame
            // exists, or a frame is returned.
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                return retriever.frameAtTime ?: throw Exception("Cannot retrieve video data")
            } finally {
                retriever.release()
            }
        }

        @Throws(Exception::class)
        private fun resolveRealPath(context: Context, uri: Uri): String {
            return RealPathUtil.getRealPathFromURI(context, uri)
        }

        /**
         * A missing or non-numeric duration makes this throw, which propagates out of getVideo,
         * since no exception is caught here.
         */
        private fun getVideoDuration(path: String): Long {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                return time!!.toLong()
            } finally {
                retriever.release()
            }
        }

     }
}
