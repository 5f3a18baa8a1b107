package com.fentanor.android.mvcpscrollviewmanager

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.views.scroll.ReactScrollViewManager

/**
 * React Native's scroll view under the name "MvcpScrollView". RN's scroll view keeps the visible
 * content position itself, through its maintainVisibleContentPosition prop.
 */
class MvcpScrollViewManager : ReactScrollViewManager() {
  override fun getName(): String {
    return "MvcpScrollView"
  }
}

/**
 * Registers only the MvcpScrollView view manager; it has no native modules.
 */
class MvcpScrollViewManagerPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
    return ArrayList()
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<out View, out ReactShadowNode<*>>> {
    return mutableListOf(MvcpScrollViewManager())
  }
}
