/*
 * Registers the video trimming pieces with React Native: one VideoProcessorManager native module
 * for trim calls and one TrimmerViewManager for the on-screen TrimmerView, each created fresh per
 * call with the supplied context.
 */
package com.fentanor.android.videoTrimmer

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class TrimmerPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
    val modules: MutableList<NativeModule> = ArrayList()
    modules.add(VideoProcessorManager(reactContext))
    return modules
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<out View, out ReactShadowNode<*>>> {
    return mutableListOf(TrimmerViewManager(reactContext))
  }

}
