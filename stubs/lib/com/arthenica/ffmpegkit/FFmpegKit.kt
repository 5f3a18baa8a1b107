// Replacement for ffmpeg-kit (not served by Maven Central), called members only: it hands the same
// arguments to the machine's `ffmpeg` and feeds the statistics callback from ffmpeg's progress output.
package com.arthenica.ffmpegkit

import java.io.IOException

fun interface StatisticsCallback {
    fun apply(statistics: Statistics)
}

/** [time] is the position reached in the output, in milliseconds. */
class Statistics(val time: Double)

class ReturnCode(val value: Int) {
    companion object {
        @JvmStatic
        fun isSuccess(returnCode: ReturnCode?): Boolean = returnCode?.value == 0
    }
}

class FFmpegSession(val returnCode: ReturnCode?, val failStackTrace: String?)

object FFmpegKitConfig {
    @Volatile
    internal var statisticsCallback: StatisticsCallback? = null

    @JvmStatic
    fun enableStatisticsCallback(callback: StatisticsCallback?) {
        statisticsCallback = callback
    }
}

object FFmpegKit {
    /** Runs ffmpeg synchronously; ffmpeg's errors go to this process's standard error. */
    @JvmStatic
    fun executeWithArguments(arguments: Array<String>): FFmpegSession {
        val command = listOf("ffmpeg", "-hide_banner", "-loglevel", "error", "-nostats", "-progress", "pipe:1") + arguments
        return try {
            val process = ProcessBuilder(command)
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .redirectInput(ProcessBuilder.Redirect.from(java.io.File("/dev/null")))
                .start()
            process.inputStream.bufferedReader().forEachLine { line ->
                val micros = line.removePrefix("out_time_us=")
                if (micros != line) {
                    micros.toLongOrNull()?.let { FFmpegKitConfig.statisticsCallback?.apply(Statistics(it / 1000.0)) }
                }
            }
            FFmpegSession(ReturnCode(process.waitFor()), null)
        } catch (e: IOException) {
            FFmpegSession(null, e.stackTraceToString())
        }
    }
}
