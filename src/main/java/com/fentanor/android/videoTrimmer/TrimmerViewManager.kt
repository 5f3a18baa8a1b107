/*
 * Maps the JS TrimmerView component onto native TrimmerView instances: props are forwarded
 * straight to the view, and dropping a view releases its player. onTimeRangeChange and
 * onVideoSourceError are registered as direct events so that JS handlers with those names receive
 * them.
 */
package com.fentanor.android.videoTrimmer

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class TrimmerViewManager(reactContext: ReactApplicationContext) :
  SimpleViewManager<TrimmerView>() {
  private var trimmerView: TrimmerView? = null
  private var mCallerContext: ReactApplicationContext? = null
  override fun createViewInstance(context: ThemedReactContext): TrimmerView {
    return TrimmerView(context)
  }

  override fun onDropViewInstance(view: TrimmerView) {
    // React calls this when the view is unmounted, so the player is freed together with the view.
    view.releasePlayer()
  }

  @ReactProp(name = "videoFilePath")
  fun setVideoFilePath(view: TrimmerView, videoFilePath: String) {
    view.setVideoFilePath(videoFilePath)
  }

    @ReactProp(name = "maxDuration")
   fun setTrimmerMaxDuration(view: TrimmerView, duration: Int){
    view.setTrimmerMaxDuration(duration)
  }

  override fun getName(): String {
    return "TrimmerView"
  }

  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
    // Each event name maps to an identical registration name, which is the prop JS listens on.
    return MapBuilder.of(
      "onTimeRangeChange",
      MapBuilder.of(
        "registrationName",
        "onTimeRangeChange"
      ),
      "onVideoSourceError",
      MapBuilder.of(
        "registrationName",
        "onVideoSourceError"
      )
    )
  }

  init {
    mCallerContext = reactContext
  }
}
