package com.fentanor.android.videoTrimmer

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.fentanor.android.R
import idv.luchafang.videotrimmer.VideoTrimmerView
import idv.luchafang.videotrimmer.data.TrimmerDraft
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrimmerView(context: ThemedReactContext) :
    ConstraintLayout(context),
    VideoTrimmerView.OnSelectedRangeChangedListener, Player.Listener,
    LifecycleEventListener {
    private var player: ExoPlayer? = null
    private var videoTrimmerView: VideoTrimmerView? = null
    private var playerView: PlayerView? = null
    private var durationView: TextView? = null
    /**
     * This is 60,000 ms, the limit used until setTrimmerMaxDuration is called.
     */
    private var maxDuration = (1000 * 60).toLong()
    private var videoPath = ""
    private var draft: TrimmerDraft? = null
    private var mEventEmitter: RCTEventEmitter
    private var reactContext: ThemedReactContext
    private val readyListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            // Re-layout the player view once the player is ready
            if (state == Player.STATE_READY) {
                reLayout(playerView)
            }
        }
    }

    init {
        initializeViews()
        // videoPath is still empty here, so the duration lookup returns 0 until a path is set
        // through setVideoFilePath.
        initializePlayerAndTrimmerViews(0, maxDuration)
        mEventEmitter = context.getJSModule(RCTEventEmitter::class.java)
        context.addLifecycleEventListener(this)
        reactContext = context
    }

    // View Initializations

    private fun initializeViews() {
        inflate(context, R.layout.video_trimmer, this)
        durationView = findViewById<TextView>(R.id.durationView)
        playerView = findViewById<PlayerView>(R.id.playerView)
        videoTrimmerView = findViewById<VideoTrimmerView>(R.id.videoTrimmerView)
    }

    private fun initializePlayerAndTrimmerViews(startMillis: Long, endMillis: Long) {
        initializePlayer(startMillis, endMillis)
        // Trimmer setup is posted to the main looper and runs 100 ms after the player setup was
        // started.
        Handler(Looper.getMainLooper())
            .postDelayed({ initializeTrimmer() }, 100)
    }

    private fun initializePlayer(startMillis: Long, endMillis: Long) {
        // Check if player is null and initialize if needed, then set player to view

        if (player == null) {
            player = ExoPlayer.Builder(context).build()
            playerView?.setPlayer(player)
            player?.addListener(this)
        }
        val selectedVideoFile = File(videoPath)

        // The duration is read on the IO dispatcher, and the result comes back to Main. All player
        // calls below then run on the main thread, the thread the player was built on.
        GlobalScope.launch(Dispatchers.Main) {
            val mediaDuration = withContext(Dispatchers.IO) {
                selectedVideoFile.getMediaDuration(context)
            }

            // A missing file or missing duration metadata gives a mediaDuration of 0, so the clip
            // end becomes 0. Otherwise the end is capped at the real length of the media.
            val videoDuration = min(endMillis, mediaDuration)
            val defaultHttpDataSourceFactory = DefaultHttpDataSource
                .Factory()
                .setUserAgent(Util.getUserAgent(context, "VideoTrimmer"))
            val dataSourceFactory: DataSource.Factory =
                DefaultDataSource.Factory(context, defaultHttpDataSourceFactory)
            val source: MediaSource =
                ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.fromFile(File(videoPath))))
            // ClippingMediaSource takes microseconds, so milliseconds are multiplied by 1000; a
            // 2,500 ms start becomes 2,500,000 µs.
            val mediaSource: MediaSource = ClippingMediaSource(
                /* mediaSource = */ source,
                /* startPositionUs = */ startMillis * 1000,
                /* endPositionUs = */ videoDuration * 1000,
            )
            player?.setMediaSource(mediaSource)
            player?.prepare()
            player?.setPlayWhenReady(true)

            playerView?.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            reLayout(playerView)

            // The same listener each time, so a player keeps a single copy of it.
            player?.addListener(readyListener)
        }
    }

    private fun initializeTrimmer() {
        // Initialize the trimmer view with video file and set properties
        val file = File(videoPath)
        if (file.exists()) {
            Log.d("trimmer", "File exists: ${file.absolutePath}")
        } else {
            Log.d("trimmer", "File does not exist")
        }
        videoTrimmerView?.setVideo(file)
            ?.setMaxDuration(maxDuration)
            ?.setMinDuration(MIN_DURATION_IN_MILLIS)
            ?.setFrameCountInWindow(TOTAL_FRAME)
            ?.setExtraDragSpace(dpToPx(2f))
            ?.setOnSelectedRangeChangedListener(this)
            ?.show()
        reLayout(videoTrimmerView)
    }

    // Player Lifecycle Management

    fun releasePlayer() {
        // Clearing the reference makes the next initializePlayer call build a fresh player.
        player?.release() // Release the player and set it to null
        player = null
        // Remove lifecycle listener
        reactContext.removeLifecycleEventListener(this)
    }

    // Lifecycle Event Listeners

    override fun onHostDestroy() {
        releasePlayer()
        reactContext.onHostDestroy() // Call host method
    }

    override fun onHostResume() {
        // Pause the player when the activity resumes
        player?.setPlayWhenReady(false)
        reactContext.onHostResume(null) // Call host method
    }

    override fun onHostPause() {
        // Pause the player when the activity is paused
        player?.setPlayWhenReady(false)
        reactContext.onHostPause() // Call host method
    }

    // Layout Management
    fun reLayout(view: View?) {
        if (view == null) return
        // The view is forced to exactly this layout's current measured size.
        view.measure(
            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY),
        )
        view.layout(view.left, view.top, view.measuredWidth, view.measuredHeight)
    }

    //  Android View Lifecycle Implementations

    override fun onAttachedToWindow() {
        // Initialize player and trimmer when the view is attached
        super.onAttachedToWindow()
        // releasePlayer removed it on detach
        reactContext.addLifecycleEventListener(this)
        initializePlayerAndTrimmerViews(0, maxDuration)
    }

    override fun onDetachedFromWindow() {
        // Release the player when the view is detached
        super.onDetachedFromWindow()
        releasePlayer()
    }

    //  Player Listeners Implementation

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // Keep the video fitted and re-layout when player state changes
        playerView?.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
        reLayout(playerView)
    }

    override fun onPlayerError(exception: PlaybackException) {
        // The player is released before the error is reported. The event is routed by this view's
        // id to the matching React component.
        releasePlayer()
        val event: WritableMap = Arguments.createMap()
        event.putString("type", exception.message)
        mEventEmitter.receiveEvent(id, "onVideoSourceError", event)
    }

    // React Component Properties Setters

    fun setVideoFilePath(videoFilePath: String) {
        videoPath = videoFilePath.replace("file://", "")
        initializePlayerAndTrimmerViews(0, maxDuration)
    }

    fun setTrimmerMaxDuration(userDuration: Int) {
        // The multiplication is done in Int before widening, so inputs above 2,147,483 seconds
        // wrap. For example, 90 becomes 90,000 ms.
        maxDuration = (userDuration * 1000).toLong()
        initializePlayerAndTrimmerViews(0, maxDuration)
    }

    // Video Selection Range Changed Listeners

    private fun onTimeRangeChange(startMillis: Long, endMillis: Long) {
        val event: WritableMap = Arguments.createMap()
        val selectedVideoFile = File(videoPath)
        // Clamp the selected end to the media duration before reporting the range
        GlobalScope.launch(Dispatchers.Main) {
            val mediaDuration = withContext(Dispatchers.IO) { // does not block the main thread.
                selectedVideoFile.getMediaDuration(context)
            }
            // The end is clamped to the media length. For start 2000, end 9000 and a 6500 ms file,
            // this reports end 6500 and duration 4500.
            val videoDuration = min(endMillis, mediaDuration)
            event.putInt("start", startMillis.toInt())
            event.putInt("end", videoDuration.toInt())
            event.putInt("duration", (videoDuration - startMillis).toInt())
            mEventEmitter.receiveEvent(id, "onTimeRangeChange", event)
            // The draft is copied only after the event has been sent, inside the same coroutine.
            videoTrimmerView?.let { trimmerView -> draft = trimmerView.trimmerDraft }
        }
    }

    override fun onSelectRangeStart() {
        // Pause the player when range selection starts
        player?.setPlayWhenReady(false)
    }

    override fun onSelectRange(startMillis: Long, endMillis: Long) {
        // Show the duration as the user drags/seek
        showDuration(startMillis, endMillis)
    }

    override fun onSelectRangeEnd(startMillis: Long, endMillis: Long) {
        // Show the selected time range duration and initialize the player to start at the leftDragProgress
        showDuration(startMillis, endMillis)
        onTimeRangeChange(startMillis, endMillis)
        // This rebuilds the source clipped to the new range, so playback restarts at startMillis.
        initializePlayer(startMillis, endMillis)
    }

    // Utility Functions

    @SuppressLint("DefaultLocale")
    private fun showDuration(startMillis: Long, endMillis: Long) {
        // This shows the selected length as minutes and remaining seconds. For example, 95,000 ms
        // shows as 01:35, and lengths of 100 minutes or more print more than two minute digits.
        durationView?.text = String.format(
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(endMillis - startMillis),
            (
                TimeUnit.MILLISECONDS.toSeconds(
                    endMillis -
                        startMillis,
                ) -
                    TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS
                            .toMinutes(endMillis - startMillis),
                    )
                ),
        )
    }

    /**
     * With a density of 2.0, 2 dp becomes 4 px.
     */
    private fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

    companion object {
        // Constants
        private const val MIN_DURATION_IN_MILLIS: Long = 1000
        private const val TOTAL_FRAME = 20
    }

    suspend fun File.getMediaDuration(context: Context): Long {
        // This returns 0 for a missing file, a file the framework cannot read and for absent or
        // non-numeric duration metadata.
        if (!exists()) return 0
        val mediaMetadataRetriever = MediaMetadataRetriever()
        return try {
            mediaMetadataRetriever.setDataSource(context, Uri.parse(absolutePath))
            val duration: String? =
                mediaMetadataRetriever.extractMetadata(
                    MediaMetadataRetriever
                        .METADATA_KEY_DURATION,
                ) // Duration in milliseconds
            Log.d("media_duration", duration?.toLongOrNull().toString())
            duration?.toLongOrNull() ?: 0
        } catch (e: RuntimeException) {
            0
        } finally {
            // The finally block releases the retriever even when setDataSource throws.
            mediaMetadataRetriever.release()
        } // Close MediaMetadataRetriever to avoid memory leaks
    }
}
