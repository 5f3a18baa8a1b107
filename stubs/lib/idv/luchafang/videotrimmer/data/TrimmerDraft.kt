// Stand-in for the VideoTrimmer widget's draft (not served by Maven Central): what the view was given.
package idv.luchafang.videotrimmer.data

data class TrimmerDraft(val path: String, val maxDuration: Long, val minDuration: Long)
