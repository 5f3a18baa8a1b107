// Stand-in for react-native-navigation's NavigationApplication (not served by Maven Central):
// the Application base class with only what MainApplication calls. It starts no navigation.
package com.reactnativenavigation

import android.app.Application
import com.facebook.react.ReactApplication

abstract class NavigationApplication : Application(), ReactApplication
