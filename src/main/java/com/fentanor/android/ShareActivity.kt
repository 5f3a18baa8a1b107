/*
 * Takes images or videos shared from other apps, copies each stream into a new folder under the
 * app cache, then opens a deep link naming that folder and closes. onCreate shows a blocking
 * spinner and checks storage permissions; once they are granted, here or in
 * onRequestPermissionsResult, a background thread runs handleShareIntentData. That method picks
 * the single or multiple handler by action and MIME type. Both handlers copy through copyData and
 * end in handleOpenAppWithDeepLink, which asks the main-thread handler to dismiss the spinner and
 * then starts the link on the UI thread.
 */
package com.fentanor.android

import android.Manifest
import android.app.ProgressDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

class ShareActivity : AppCompatActivity() {
    private lateinit var context: Context
    /**
     * Assigned in setUpProgressDialog together with handler; reading either one before that call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var progress: ProgressDialog
    private lateinit var handler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come first, because showProgressDialog and the deep-link step both use the progress
        // and handler fields.
        setUpProgressDialog()
        showProgressDialog()

        // When any permission is missing, the copy waits for onRequestPermissionsResult instead of
        // starting here.
        if (!hasPermissions(this, PERMISSIONS_STORAGE)) {
            ActivityCompat.requestPermissions(
                this,
                PERMISSIONS_STORAGE,
                REQUEST_STORAGE
            )
        } else {
            // Handle the incoming share intent data here, off the main thread
            Thread { handleShareIntentData() }.start()
        }
    }

    private fun setUpProgressDialog() {
        progress = ProgressDialog(this)
        progress.setTitle("Converting files in progress")
        progress.setMessage("It may take a few minutes")
        progress.setCancelable(false)
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER)

        // The no-argument Handler binds to the looper of the thread that creates it, which is the
        // main thread here, so a message sent from the copy thread dismisses the dialog on the UI
        // thread.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                progress.dismiss()
            }
        }
    }

    private fun showProgressDialog() {
        progress.show()
    }

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    private fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int,  permissions: Array<String>, grantResults: IntArray,) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            REQUEST_STORAGE -> {
                // An empty result array counts as denied, so the activity closes without copying.
                if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    Log.d("permission", "All permissions granted")
                    // All permissions granted, proceed with the desired functionality
                    Thread { handleShareIntentData() }.start()
                } else {
                    Log.d("permission", "Permissions denied")
                    for (i in grantResults.indices) {
                        Log.d("permission", "Permission: ${permissions[i]}, Result: ${grantResults[i]}")
                    }
                    Toast.makeText(this, "Permission denied to share photos", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }
    }

    private fun handleShareIntentData() {
        val action = intent.action
        val type = intent.type
        Log.d("starting process", "true")
        // Single sends accept image or video types, but multiple sends accept only images; any
        // other action, a null type or another prefix leads to no copy and no deep link.
        if (Intent.ACTION_SEND == action && type != null) {
            if (type.startsWith("image/") || type.startsWith("video/")) {
                handleSendImage(intent)
            }
        } else if (Intent.ACTION_SEND_MULTIPLE == action && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent)
            }
        }
    }

    private fun getExtension(path: String): String {
        // For example "clip.mp4" gives "mp4", "a.tar.gz" gives "gz", and "photo" gives "".
        return if (path.lastIndexOf(".") == -1) "" else path.substring(path.lastIndexOf(".") + 1)
    }

    private fun getFileName(uri: Uri?, mimeType: String?): String {
        val uuid = UUID.randomUUID().toString()
        val extension: String

        if (uri!!.scheme == "file") {
            extension = getExtension(uri.lastPathSegment!!)
        } else {
            extension = when {
                mimeType!!.startsWith("image/") -> "jpg"
                mimeType.startsWith("video/") -> "mp4"
                else -> ""
            }
        }

        return "$uuid.$extension"
    }

    private fun handleSendImage(intent: Intent) {
        val imageUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        val mimeType = intent.type

        val contentResolver: ContentResolver = applicationContext.contentResolver
        // The folder is created even when no stream is present.
        val destinationDir = this.getTempDir()

        // Without a stream there is nothing to copy, and the app opens on the empty folder.
        if (imageUri != null) try {
            // use closes the input stream on exit; an unreadable URI throws FileNotFoundException,
            // which is caught below.
            contentResolver.openInputStream(imageUri).use { inputStream ->
                val fileName = getFileName(imageUri, mimeType)
                Log.d("fileName", fileName)
                val destinationFile = File(destinationDir.path + "/$fileName")
                val outputStream: OutputStream = FileOutputStream(destinationFile)
                copyData(inputStream!!, outputStream)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The link is opened whether or not the copy succeeded.
        val targetPath = destinationDir.absolutePath
        handleOpenAppWithDeepLink(targetPath)
    }

    private fun handleSendMultipleImages(intent: Intent) {
        val imageUris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
        val mimeType = intent.type

        if (imageUris != null) {
            val destinationDir = this.getTempDir()

            // With 30 shared items, only the first 21 are copied and the rest are ignored.
            val maxUris = 21
            val uriCount = imageUris.size
            val urisToProcess = if (uriCount > maxUris) imageUris.subList(0, maxUris) else imageUris

            for (imageUri in urisToProcess) {
                if (imageUri != null) {
                    val contentResolver: ContentResolver = applicationContext.contentResolver
                    // A failure on one item is logged, and the loop goes on to the next one.
                    try {
                        contentResolver.openInputStream(imageUri).use { inputStream ->
                            val fileName = getFileName(imageUri, mimeType)
                            val destinationFile = File(destinationDir.path + "/$fileName")
                            val outputStream: OutputStream = FileOutputStream(destinationFile)
                            copyData(inputStream!!, outputStream)
                        }
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
            // A null list skips this step, so no link is opened.
            val targetPath = destinationDir.absolutePath
            handleOpenAppWithDeepLink(targetPath)
        }
    }

    /**
     * Reads 8 KiB chunks until read returns -1. The counter must go past 1 MiB before a flush: 128
     * full chunks make exactly 1,048,576 bytes, so the first flush comes after the 129th chunk.
     * The output is always closed in finally. Errors are only logged, so a partial file can
     * remain.
     */
    private fun copyData(input: InputStream, output: OutputStream) {
        try {
            val buffer = ByteArray(8 * 1024)
            var noOfBytes: Int
            var totalNoOfBytes: Long = 0
            while (input.read(buffer).also { noOfBytes = it } >= 0) {
                totalNoOfBytes += noOfBytes.toLong()
                output.write(buffer, 0, noOfBytes)
                // Flush after every megabyte written
                if (totalNoOfBytes > 1024 * 1024) {
                    output.flush()
                    totalNoOfBytes = 0
                }
            }
            input.close()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            output.close()
        }
    }

    private fun handleOpenAppWithDeepLink(directory: String) {
        // The directory is an absolute path, so the URI has an empty authority and the path
        // follows three slashes.
        val deepLink = "snaps.android.share://$directory"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(deepLink)
        // Posted to the main-thread handler, so the dismissal is queued rather than run on this
        // worker thread.
        handler.sendEmptyMessage(0)
        // Moved to the UI thread because this method runs on the copy thread.
        runOnUiThread {
            startActivity(intent)
            finish()
        }
    }

    private fun getTempDir(): File {
        // A random name gives every share its own folder; the result of mkdirs is not checked.
        val path = cacheDir.toString() + "/" + UUID.randomUUID()
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        return dir
    }

    companion object {
        private const val REQUEST_STORAGE: Int = 1

        /**
         * Chosen once when the class loads: API 33 and up asks for the two media permissions, API
         * 29 to 32 asks for read only, and older versions ask for read and write.
         */
        private val PERMISSIONS_STORAGE: Array<String> = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            else -> arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }
}
