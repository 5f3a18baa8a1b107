// Stand-in for react-native-notifications' package (not served by Maven Central): a ReactPackage
// that registers no modules and no views, since push services are not rebuilt here.
package com.wix.reactnativenotifications

import android.app.Application
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class RNNotificationsPackage(private val application: Application) : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
