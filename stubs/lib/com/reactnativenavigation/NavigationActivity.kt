// Stand-in for react-native-navigation's NavigationActivity (not served by Maven Central):
// a plain AppCompatActivity; the JS screens it would host are not part of this project.
package com.reactnativenavigation

import androidx.appcompat.app.AppCompatActivity

open class NavigationActivity : AppCompatActivity()
