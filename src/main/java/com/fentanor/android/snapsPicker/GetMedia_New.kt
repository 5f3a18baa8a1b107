/*
 * Turns a picked image URI into a React Native map, downscaling and recompressing the image into a
 * temp file in the app's external files directory when the options ask for it. getImage calls
 * resizeImage, which reads the original's size and EXIF orientation, asks shouldResizeImage
 * whether the size limits or quality require re-encoding, writes a scaled PNG or JPEG, copies the
 * orientation tag back and returns a FileProvider URI. Otherwise the original URI comes back
 * unchanged. getResponseMap then fills in the path, the size and the display-oriented width and
 * height, and getImage adds EXIF data and a modification date. Temp files share fileNamePrefix, so
 * createFile and cleanupTempFiles must see the same value.
 */
package com.fentanor.android.snapsPicker

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.fentanor.android.utils.ExifExtractor
import com.fentanor.android.utils.FileUtil
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.UUID

class GetMedia_New {

    companion object {
        /**
         * Returns null only when resizeImage yields no URI. Failures while reading EXIF or the
         * date are printed and just leave out those keys.
         */
        fun getImage(context: Context, options: ReadableMap, uri: Uri): WritableMap? {

            // Rufen Sie die resizeImage-Funktion auf, um das Bild anzupassen
            val resizedUri = resizeImage(context, options, uri)

            // Wenn das Bild erfolgreich angepasst wurde, sammeln Sie die Informationen
            return if (resizedUri != null) {
                // Erstellen Sie eine WritableMap und füllen Sie sie mit den relevanten Informationen
                val response = getResponseMap(context, options, resizedUri)

                try {
                    // EXIF is read from the original URI, not the resized one, so the tags
                    // describe the source photo even when a re-encoded copy is returned.
                    val exifMap = ExifExtractor.extract(context, uri)
                    response.putMap("exif", exifMap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                try {
                    // A resized image is the temp file that this app's provider URI names; otherwise
                    // the URI is the original one.
                    val file = if (resizedUri == uri) File(resizedUri.path)
                        else File(context.getExternalFilesDir(null), resizedUri.lastPathSegment)
                    val modificationDate = file.lastModified()
                    // File.lastModified gives 0 when the file can't be read or doesn't exist, so
                    // the key is added only for a real timestamp.
                    if (modificationDate > 0) {
                        response.putString("modificationDate", modificationDate.toString())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Die Funktion gibt die WritableMap zurück, die die Informationen des angepassten Bildes enthält
                response
            } else {
                // Wenn das Bild nicht angepasst werden konnte, wird null zurückgegeben
                null
            }

        }

        /**
         * Deletes every file in the external files directory whose name starts with
         * fileNamePrefix. Other files are left alone, and nothing happens when that directory is
         * unavailable.
         */
        fun cleanupTempFiles(context: Context) {
            // Cleanup temp files
            context.getExternalFilesDir(null)?.let { deleteTempFiles(it) }

        }

        /**
         * Public and mutable. Changing it after temp files exist means deleteTempFiles no longer
         * matches them.
         */
        var fileNamePrefix = "image_picker_temp_"

        /**
         * Width and height are swapped for 90° and 270° EXIF orientations, so a portrait photo
         * stored as 4000x3000 is reported as 3000x4000.
         */
        private fun getResponseMap(context: Context, options: ReadableMap, resizedUri: Uri): WritableMap {
            val cursor: Cursor = context.contentResolver.query(resizedUri, null, null, null, null)!!

            val dimensions = getImageDimensions(context, resizedUri, true)

            val map = Arguments.createMap()
            map.putString("path", resizedUri.toString())
            map.putDouble("size", FileUtil.getFileSize(context, resizedUri))
            map.putInt("width", dimensions[0])
            map.putInt("height", dimensions[1])

            cursor.close()

            return map
        }


        /**
         * BitmapFactory ignores EXIF rotation, so sizing and scaling work on the stored pixel
         * dimensions without the swap. The orientation is read before decoding because compress
         * writes a file without the source's EXIF, and setOrientation restores it afterwards.
         */
        private fun resizeImage(context: Context, options: ReadableMap, originalUri: Uri):Uri? {
            var exifOrientation = getOrientation(context, originalUri)
            var imageDimensions = getImageDimensions(context, originalUri, false)

            if (!shouldResizeImage(imageDimensions[0], imageDimensions[1], options)) {
                return originalUri
            }
            var adjustedDimens = getImageDimensBasedOnConstraints(imageDimensions[0], imageDimensions[1], options)

            var imageStream = context.contentResolver.openInputStream(originalUri)

            var mime = context.contentResolver.getType(originalUri)

            var resizedBitmap = imageStream.use { BitmapFactory.decodeStream(it) }
            resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, adjustedDimens[0], adjustedDimens[1],true)
            var newFile = createFile(context, getFileTypeFromMime(mime))
            var newFileStream = context.contentResolver.openOutputStream(Uri.fromFile(newFile))
            // Quality runs from 0 to 1 and becomes a 0 to 100 compress value, so 0.8 gives 80. PNG
            // output ignores this value because it is lossless.
            var desiredQuality = if(options.hasKey("compressImageQuality")) (options.getDouble("compressImageQuality")) else 1.0 // Values from 0 (poor) to 1 (best)

            newFileStream.use { resizedBitmap.compress(getBitmapCompressFormat(mime), (desiredQuality * 100).toInt(), it) }

            // Keep the orientation info
            setOrientation(newFile, exifOrientation, context)

            // The result is a content URI from this app's FileProvider, which getImage uses to
            // find the temp file by its last path segment.
            return if(newFile==null) null else createUri(newFile, context)
        }


        /**
         * inJustDecodeBounds reads only the header, giving outWidth and outHeight without
         * allocating pixels. A URI that can't be opened gives 0x0.
         */
        private fun getImageDimensions(context: Context, originalUri: Uri, orientationSwitch:Boolean): IntArray {
            var inputStream: InputStream
            try {
                inputStream = context.contentResolver.openInputStream(originalUri)!!
            }catch (e: FileNotFoundException) {
                e.printStackTrace()
                return intArrayOf(0, 0)
            }

            var bitmapOptions = BitmapFactory.Options()
            bitmapOptions.inJustDecodeBounds = true
            inputStream.use { BitmapFactory.decodeStream(it, null, bitmapOptions) }

            var orientationExif = getIntOrientation(context, originalUri)
            return if(orientationSwitch && (orientationExif == ExifInterface.ORIENTATION_ROTATE_270 || orientationExif == ExifInterface.ORIENTATION_ROTATE_90)) {
                // Swap width and height values if orientation is 8 OR 6 (ei. photo was taken in portrait)
                intArrayOf(bitmapOptions.outHeight, bitmapOptions.outWidth)
            } else {
                // Otherwise simply return the outWidth and outHeight of bitmapOptions
                intArrayOf(bitmapOptions.outWidth, bitmapOptions.outHeight)
            }

        }


        /**
         * A size limit applies only when both maxima are non-zero, and any quality other than 1.0
         * forces a re-encode. For example, with max 1000x1000 and an 800x600 image, quality 1.0
         * gives false and quality 0.8 gives true. With only one maximum set and quality 1.0, the
         * result is always false.
         */
        private fun shouldResizeImage(width : Int, height: Int, options: ReadableMap):Boolean {
            var maxHeight = if(options.hasKey("compressImageMaxHeight")) options.getInt("compressImageMaxHeight") else 0
            var maxWidth = if (options.hasKey("compressImageMaxWidth")) options.getInt("compressImageMaxWidth") else 0
            var desiredQuality = if(options.hasKey("compressImageQuality")) options.getDouble("compressImageQuality") else 1.0
            // Always resize immediately if we have a quality other than 100
            if (maxWidth != 0 && maxHeight != 0 || (desiredQuality * 100).toInt() != 100) {
                return (maxWidth < width || maxHeight < height || (desiredQuality * 100).toInt() != 100)
            }
            return false
        }

        /**
         * Width is fitted first, then height, keeping the aspect ratio with truncation. For
         * 3000x4000 with max 1000x1000, the first step gives 1000x1333 and the second gives
         * 750x1000. If either maximum is 0, the real size is returned unchanged.
         */
        private fun getImageDimensBasedOnConstraints(realWidth: Int, realHeight: Int, options: ReadableMap):IntArray {
            var width = realWidth
            var height = realHeight
            var maxHeight = if(options.hasKey("compressImageMaxHeight")) options.getInt("compressImageMaxHeight") else 0
            var maxWidth = if (options.hasKey("compressImageMaxWidth")) options.getInt("compressImageMaxWidth") else 0

            if (maxWidth != 0 && maxHeight != 0) {
                if (maxWidth < width) {
                    val ratio = maxWidth.toFloat() / width
                    height = (ratio * height).toInt()
                    width = maxWidth
                }

                if (maxHeight < height) {
                    val ratio = maxHeight.toFloat()/ height
                    width = (ratio * width).toInt()
                    height = maxHeight
                }
            }

            return intArrayOf(width, height)
        }

        /**
         * Returned as a string so setOrientation can copy the tag back verbatim with setAttribute.
         */
        private fun getOrientation(context: Context, imageUri: Uri): String {
            val contentResolver: ContentResolver = context.contentResolver
            var stream = contentResolver.openInputStream(imageUri)
            var exifInterface = stream?.use { ExifInterface(it) }
            return exifInterface?.getAttribute(ExifInterface.TAG_ORIENTATION).toString() // Returning non-null value here
        }

        /**
         * Returns null when the stream can't be opened, and ORIENTATION_NORMAL on an IOException.
         */
        private fun getIntOrientation(context: Context, imageUri: Uri): Int? {
            return try {
                val contentResolver: ContentResolver = context.contentResolver
                var stream = contentResolver.openInputStream(imageUri)
                val exifInterface = stream?.use { ExifInterface(it) }
                exifInterface?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            }catch (e: IOException) {
                ExifInterface.ORIENTATION_NORMAL // Return default orientation in case of error
            }
        }

        /**
         * The name is fileNamePrefix plus a random UUID plus the extension, so repeated calls
         * don't collide. Any exception is printed, and the result is then null.
         */
        private fun createFile(context: Context, fileType: String): File? {
            var file : File? = null
            try {
                val fileName = fileNamePrefix + UUID.randomUUID().toString() + "." + fileType
                val fd = context.getExternalFilesDir(null)
                val newFile = File(fd ,fileName)
                newFile.createNewFile()
                file = newFile
            } catch (e : Exception) {
                e.printStackTrace()
            }
            return file
        }

        private fun deleteTempFiles(fileDir: File) {
            fileDir.listFiles().forEach {
                if (it.name.startsWith(fileNamePrefix)) {
                    it.delete()
                }
            }
        }

        /**
         * Only image/png keeps a png extension, and every other type becomes jpg, which matches
         * the format getBitmapCompressFormat picks.
         */
        private fun getFileTypeFromMime(mimeType: String?): String {
            return if(mimeType == null) "jpg" else if(mimeType == "image/png") "png" else "jpg"
        }


        /**
         * Anything other than image/png, including null or other image types, is re-encoded as
         * JPEG.
         */
        private fun getBitmapCompressFormat(mimeType: String?): Bitmap.CompressFormat {
            return if(mimeType != null) if(mimeType == "image/png") Bitmap.CompressFormat.PNG else if(mimeType == "image/jpeg") Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.JPEG
        }


        /**
         * The tag is written only when the source had a real rotation or flip. Normal and
         * undefined orientations leave the new file's default in place.
         */
        fun setOrientation(file: File?, orientation: String, context: Context) {
            if (orientation != ExifInterface.ORIENTATION_NORMAL.toString() && orientation != ExifInterface.ORIENTATION_UNDEFINED.toString()) {
                val exif = ExifInterface(file!!)
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation)
                exif.saveAttributes()
            }
        }

        /**
         * getUriForFile throws when no FileProvider with the authority "<package>.provider" is
         * configured to cover the external files directory.
         */
        private fun createUri(file: File, reactContext: Context): Uri? {
            val packageName = reactContext.applicationContext.packageName
            val authority = packageName + ".provider"

            return FileProvider.getUriForFile(reactContext, authority, file);
        }

        /**
         * Reads the tag straight from a file and falls back to ORIENTATION_NORMAL when an
         * IOException occurs.
         */
        private fun getImageOrientation(imageFile: File): Int {
            return try {
                val exif = ExifInterface(imageFile)
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } catch (e: IOException) {
                e.printStackTrace()
                ExifInterface.ORIENTATION_NORMAL
            }
        }
    }
}
