// Stand-in for expo-modules-core's ApplicationLifecycleDispatcher (not served by Maven Central):
// no Expo modules are installed here, so there is no listener to forward the callbacks to.
package expo.modules

import android.app.Application
import android.content.res.Configuration

object ApplicationLifecycleDispatcher {
    @JvmStatic
    fun onApplicationCreate(application: Application) {
    }

    @JvmStatic
    fun onConfigurationChanged(application: Application, newConfig: Configuration) {
    }
}
