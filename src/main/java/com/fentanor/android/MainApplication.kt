/*
 * Sets up the Android application process for a React Native app built on react-native-navigation.
 * It supplies the React Native host, which lists the native packages and names the JS entry
 * module, and it forwards application lifecycle events to Expo modules. The host object is created
 * once per application and returned each time the framework asks for it.
 */
package com.fentanor.android

import android.content.res.Configuration
import com.facebook.react.PackageList
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.config.ReactFeatureFlags
import com.reactnativenavigation.NavigationApplication
import com.reactnativenavigation.react.NavigationReactNativeHost
import com.fentanor.android.cache.CachePackage
import com.fentanor.android.fileinfo.FileInfoPackage
import com.fentanor.android.legacySettings.SnapsLegacySettingsPackage
import com.fentanor.android.mediaMetadata.MediaMetadataPackage
import com.fentanor.android.mvcpscrollviewmanager.MvcpScrollViewManagerPackage
import com.fentanor.android.snapsPicker.SnapsPickerPackage
import com.fentanor.android.videoTrimmer.TrimmerPackage
import com.wix.reactnativenotifications.RNNotificationsPackage
import expo.modules.ApplicationLifecycleDispatcher

class MainApplication : NavigationApplication() {

    private val reactNativeHost = object : NavigationReactNativeHost(this) {
        // Developer support is off, so the host never enables the developer menu or the packager
        // connection.
        override fun getUseDeveloperSupport() = false

        override fun getPackages(): List<ReactPackage> {
            // Packages that are not autolinked are added manually here.
            return PackageList(this).packages.apply {
                // The notifications package is the only one here that is given the application
                // instance. The rest are appended with no arguments after the autolinked list.
                add(RNNotificationsPackage(application))
                add(SnapsLegacySettingsPackage())
                add(MediaMetadataPackage())
                add(CachePackage())
                add(FileInfoPackage())
                add(MvcpScrollViewManagerPackage())
                add(TrimmerPackage())
                add(SnapsPickerPackage())
            }
        }

        // The JS bundle's entry module is named index.
        override fun getJSMainModuleName() = "index"
    }

    override fun getReactNativeHost(): ReactNativeHost = reactNativeHost

    override fun onCreate() {
        super.onCreate()
        // This global feature flag is set only after the superclass's onCreate has run.
        ReactFeatureFlags.useTurboModules = false

        with(ApplicationLifecycleDispatcher) {
            onApplicationCreate(this@MainApplication)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Configuration changes, such as locale or night mode, reach Expo modules only after the
        // superclass has handled them.
        with(ApplicationLifecycleDispatcher) {
            onConfigurationChanged(this@MainApplication, newConfig)
        }
    }
}
