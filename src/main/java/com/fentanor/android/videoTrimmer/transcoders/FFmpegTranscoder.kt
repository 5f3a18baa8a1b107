package com.fentanor.android.videoTrimmer.transcoders

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.Statistics
import java.io.File
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

class FFmpegTranscoder {
    private lateinit var inputLocation: File
    private lateinit var outputLocation: File

    private lateinit var progressCallback: (Int) -> Unit
    private lateinit var onDoneCallback: () -> Unit
    private lateinit var onErrorCallback: (Throwable) -> Unit

    fun from(input: File): FFmpegTranscoder {
        inputLocation = input
        return this
    }

    fun into(output: File): FFmpegTranscoder {
        outputLocation = output
        return this
    }

    fun onProgress(callback: (Int) -> Unit): FFmpegTranscoder {
        progressCallback = callback
        return this
    }

    fun onDone(callback: () -> Unit): FFmpegTranscoder {
        onDoneCallback = callback
        return this
    }

    fun onError(callback: (Throwable) -> Unit): FFmpegTranscoder {
        onErrorCallback = callback
        return this
    }

    /**
     * Runs the encode on a new thread and returns at once, so callbacks fire off the caller's
     * thread. from, into, onProgress, onDone and onError must all be set first or lateinit access
     * throws.
     * Start and end are milliseconds.
     */
    fun transcode(videoStart: Int, videoEnd: Int, bitrate: Int) {
        // Calculate the trimmed video duration
        val trimmedVideoDuration = videoEnd - videoStart

        // This callback is global to FFmpegKitConfig, so a later transcode replaces it.
        enableStatisticsCallback(trimmedVideoDuration.toLong())

        // Initialize progress to 0 at the beginning
        progressCallback(0)

        // Peak rate is 10% above target and buffer 20% above: 1_000_000 gives 1_100_000 and
        // 1_200_000.
        val maxBitrate = bitrate * 1.1
        val bufSize = bitrate * 1.2

        // Build and execute the ffmpeg command in a new Thread
        Thread {
            val command = arrayOf(
                "-ss", convertMillisIntoFFmpegTime(videoStart.toLong()),
                "-t", convertMillisIntoFFmpegTime((videoEnd - videoStart).toLong()),
                "-i", inputLocation.path,
                "-c:v", "libx264",
                "-preset", "veryfast",
                "-b:v",       formatToKB(bitrate.toDouble()),
                "-maxrate",   formatToKB(maxBitrate),
                "-bufsize",   formatToKB(bufSize),
                "-y", outputLocation.path
            )

            val session = FFmpegKit.executeWithArguments(command)
            if (ReturnCode.isSuccess(session.returnCode)) {
                progressCallback(100)
                onDoneCallback()
            } else {
                // Reported on the worker thread instead of onDone.
                onErrorCallback(RuntimeException("Error trimming video: ${session.failStackTrace}"))
            }
        }.start()
    }

    /**
     * 3_725_400 ms gives "01:02:05.400".
     */
    private fun convertMillisIntoFFmpegTime(millis: Long): String {
        return String.format(
            "%02d:%02d:%02d.%03d",
            TimeUnit.MILLISECONDS.toHours(millis),
            TimeUnit.MILLISECONDS.toMinutes(millis) -
                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
            TimeUnit.MILLISECONDS.toSeconds(millis) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)),
            millis % 1000
        )
    }

    /** Enable Statistics Callback and Update Progress */
    private fun enableStatisticsCallback(trimmedVideoDuration: Long) {
        FFmpegKitConfig.enableStatisticsCallback { newStatistics ->
            updateProgress(newStatistics, trimmedVideoDuration)
        }
    }

    /** Update Progress based on the newStatistics time */
    private fun updateProgress(newStatistics: Statistics?, trimmedVideoDuration: Long) {
        // if the time is less than or equal to 0, there is nothing to update
        if (newStatistics == null) return
        if (newStatistics.time > 0) {
            // Percent of the trimmed duration, rounded half-up: time 4500 against 9000 gives 50. A
            // zero duration makes divide throw ArithmeticException.
            val progress = (BigDecimal(newStatistics.time.toLong()).multiply(BigDecimal(100)))
                .divide(BigDecimal(trimmedVideoDuration), 0, BigDecimal.ROUND_HALF_UP)
            progressCallback(progress.toInt())
        }
    }

    private fun formatToKB(sizeInBytes: Double): String {
        // Bits per second to ffmpeg's kilobits: 2_000_000 gives "2000k"; the fraction is truncated.
        return "${(sizeInBytes / 1000).toInt()}k"
    }
}
