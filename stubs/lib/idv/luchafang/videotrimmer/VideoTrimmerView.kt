// Stand-in for the VideoTrimmer widget (idv.luchafang.videotrimmer, not served by Maven Central):
// a plain view that keeps what it is given and draws no frames. A range selection reaches the
// listener as the widget's drag would report it: onSelectRangeStart, onSelectRange, onSelectRangeEnd.
package idv.luchafang.videotrimmer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import idv.luchafang.videotrimmer.data.TrimmerDraft
import java.io.File

class VideoTrimmerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnSelectedRangeChangedListener {
        fun onSelectRangeStart()
        fun onSelectRange(startMillis: Long, endMillis: Long)
        fun onSelectRangeEnd(startMillis: Long, endMillis: Long)
    }

    private var video: File? = null
    private var maxDuration = 0L
    private var minDuration = 0L
    private var frameCountInWindow = 0
    private var extraDragSpace = 0f
    private var listener: OnSelectedRangeChangedListener? = null

    val trimmerDraft: TrimmerDraft
        get() = TrimmerDraft(video?.path ?: "", maxDuration, minDuration)

    fun setVideo(video: File) = apply { this.video = video }

    fun setMaxDuration(millis: Long) = apply { maxDuration = millis }

    fun setMinDuration(millis: Long) = apply { minDuration = millis }

    fun setFrameCountInWindow(count: Int) = apply { frameCountInWindow = count }

    fun setExtraDragSpace(space: Float) = apply { extraDragSpace = space }

    fun setOnSelectedRangeChangedListener(listener: OnSelectedRangeChangedListener) = apply { this.listener = listener }

    fun show() {
        visibility = VISIBLE
    }
}
