/*
 * Reads a URI's size in bytes through the content resolver, turning any failure into 0.0.
 */
package com.fentanor.android.utils

import android.content.Context
import android.net.Uri

class FileUtil {
  companion object {
    fun getFileSize(context: Context, uri: Uri): Double {
      return try {
          // If openFileDescriptor returns null, the !! throws, so that case also gives 0.0.
          context.contentResolver.openFileDescriptor(uri, "r")?.use { it.statSize.toDouble() }!!
        
      } catch (e: Exception) {
        e.printStackTrace()
        0.0
      }
    }
  }
}
