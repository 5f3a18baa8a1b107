/*
 * Declares the app's main activity on the navigation library's base activity, with a nested React
 * delegate that builds root views with the Fabric renderer switched off.
 */
package com.fentanor.android

import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactRootView
import com.reactnativenavigation.NavigationActivity

class MainActivity : NavigationActivity() {
    class MainActivityDelegate(activity: NavigationActivity, mainComponentName: String?) :
        ReactActivityDelegate(activity, mainComponentName) {
        override fun createRootView(): ReactRootView {
            val reactRootView = ReactRootView(context)
            // Keeps this root view on the non-Fabric renderer.
            reactRootView.setIsFabric(false)
            return reactRootView
        }

        private fun isConcurrentRootEnabled(): Boolean {
            return false
        }
    }
}
