// Stand-in for react-native-navigation's NavigationReactNativeHost (not served by Maven Central):
// a plain ReactNativeHost over the application.
package com.reactnativenavigation.react

import android.app.Application
import com.facebook.react.ReactNativeHost

abstract class NavigationReactNativeHost(application: Application) : ReactNativeHost(application)
