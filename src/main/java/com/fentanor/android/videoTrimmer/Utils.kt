/*
 * Holds file-path helpers for trimmed output and a probe that chooses between hardware and
 * software transcoding. The probe starts AVC decoders until one fails or ten are running, releases
 * them all, and maps the count to one of the two support constants that VideoProcessorManager
 * branches on.
 */
package com.fentanor.android.videoTrimmer

import android.content.Context
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Environment
import java.io.File
import java.io.InputStream
import java.util.Vector

object Utils {
    const val SUPPORT_HARDWARE_TRANSCODER = 1
    const val SUPPORT_SOFTWARE_TRANSCODER = 2
    private const val APP_FOLDER = "snapstrimmed"

    /**
     * Returns cacheDir/APP_FOLDER/ with a trailing separator, creating the folder on first use.
     */
    fun getOutputPath(context: Context): String {
        val path =
            context.cacheDir.absolutePath + File.separator + APP_FOLDER + File.separator
        val f = File(path)
        if (!f.exists()) {
            f.mkdirs()
        }
        return path
    }

    fun getOutputPath(): String {
        val path =
            Environment.getExternalStorageDirectory().absolutePath + File.separator + APP_FOLDER + File.separator
        val f = File(path)
        if (!f.exists()) {
            f.mkdirs()
        }
        return path
    }

    fun InputStream.toFile(path: String) {
        // Copies the whole stream into the file; use closes only the output stream, and the
        // receiver stream stays open.
        File(path).outputStream().use { this.copyTo(it) }
    }

    fun getConvertedFile(folder: String, fileName: String): File {
        val mFolder = File(folder)
        if (!mFolder.exists()) {
            mFolder.mkdirs()
        }

        return File(mFolder.path + File.separator + fileName)
    }

    fun getTranscoderSupport(): Int {
        // Three or more decoders running at once count as hardware support; two or fewer,
        // including zero, give software.
        return if (getMaxCodecInstanceByName() > 2) {
            SUPPORT_HARDWARE_TRANSCODER
        } else {
            SUPPORT_SOFTWARE_TRANSCODER
        }
    }

    // Counts how many AVC decoders (up to 10) can be started at the same time
    private fun getMaxCodecInstanceByName(): Int {
        val codecs = Vector<MediaCodec?>()

        // Every decoder must accept a 1920x1080 AVC format, so a device that cannot configure even
        // one counts zero.
        val format = MediaFormat.createVideoFormat("video/avc", 1920, 1080)
        var codec: MediaCodec?
        for (i in 0..9) {
            codec = null
            try {
                codec = MediaCodec.createDecoderByType("video/avc")
                codec.configure(format, null, null, 0)
                codec.start()
                codecs.add(codec)
            } catch (e: Exception) {
                e.printStackTrace()
                codec?.release()
                // The first failure ends probing; decoders started before it stay in the list and
                // set the count.
                break
            } catch (e: Throwable) {
                codec?.release()
                throw e
            }
        }

        val size = codecs.size
        for (i in 0..<size) {
            codecs[i]?.release()
        }

        codecs.clear()
        return size
    }

}
