/*
 * Builds a map of size, MIME type and name for a path or content URI and resolves the React Native
 * promise with it, rejecting on any exception. Plain paths are wrapped as file URIs so both kinds
 * share the same size and type lookups.
 */
package com.fentanor.android.fileinfo

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.fentanor.android.utils.FileUtil
import java.io.File
import java.util.Locale

class FileInfoModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    private var context: ReactApplicationContext = reactContext

    @ReactMethod
    fun getFileInfo(path: String, promise: Promise) {
        try {
            val map = Arguments.createMap()
            val uri = if (path.startsWith("content://")) Uri.parse(path) else Uri.fromFile(File(path))
            map.putDouble("size", FileUtil.getFileSize(context, uri))
            map.putString("mimeType", getMimeType(context,uri))
            map.putString("name", getFileNameFromUriString(path))
            promise.resolve(map)
        } catch (e: Exception) {
            promise.reject(e);
        }
    }

    private fun getFileNameFromUriString(uri:String): String {
        return if (uri.lastIndexOf("/") == -1) "" else uri.substring(uri.lastIndexOf("/") + 1);
    }

  fun getMimeType(context: Context, uri: Uri): String? {
      val mimeType: String? = if (ContentResolver.SCHEME_CONTENT == uri.getScheme()) {
          val cr: ContentResolver = context.getContentResolver()
          cr.getType(uri)
      } else {
          // A file URI has no resolver type, so the type comes from the extension, lowercased
          // before lookup; an unknown extension leaves mimeType null.
          val fileExtension = MimeTypeMap.getFileExtensionFromUrl(
              uri.toString()
          )
          MimeTypeMap.getSingleton().getMimeTypeFromExtension(
              fileExtension.lowercase(Locale.getDefault())
          )
      }
      return mimeType;
  }


    override fun getName(): String {
        return "FileInfo"
    }
}
