/*
 * Exposes single Android platform constructors and calls as stateless static overloads that pass
 * their arguments straight through, with no checks or caching. All overloads share one name, so
 * the caller's argument types alone pick the wrapper. Each result, exception and API-level
 * requirement is exactly that of the wrapped platform call.
 */
package com.google.firebase

import android.graphics.RenderNode
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.media.MediaMuxer
import android.security.keystore.KeyGenParameterSpec
import android.view.Surface
import android.view.WindowInsets

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.BaseTransientBottomBar

import dalvik.system.DelegateLastClassLoader

import java.io.FileDescriptor
import java.io.IOException
import java.util.concurrent.Executor

object `Timestamp$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(str: String): RenderNode {
        return RenderNode(str)
    }

    @JvmStatic
    fun m(surface: Surface): OutputConfiguration {
        return OutputConfiguration(surface)
    }

    @JvmStatic
    fun m(i: Int, list: List<OutputConfiguration>, executor: Executor, stateCallback: CameraCaptureSession.StateCallback): SessionConfiguration {
        // The Int is the session type, and camera session state callbacks are delivered on the
        // given executor.
        return SessionConfiguration(i, list, executor, stateCallback)
    }

    /**
     * Declaring IOException lets Java callers catch the failure that the MediaMuxer constructor
     * reports when it cannot open the output.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun m(fileDescriptor: FileDescriptor, i: Int): MediaMuxer {
        return MediaMuxer(fileDescriptor, i)
    }

    @JvmStatic
    fun m(str: String, i: Int): KeyGenParameterSpec.Builder {
        // The Int is a bitmask of key purposes for the key under the given alias.
        return KeyGenParameterSpec.Builder(str, i)
    }

    @JvmStatic
    fun m(snackbarBaseLayout: BaseTransientBottomBar.SnackbarBaseLayout): WindowInsets? {
        // Nullable because a view that is not attached to a window has no root insets.
        return snackbarBaseLayout.rootWindowInsets
    }

    @JvmStatic
    fun m(str: String, classLoader: ClassLoader): DelegateLastClassLoader {
        // The loader looks in its own dex path before it asks the parent loader.
        return DelegateLastClassLoader(str, classLoader)
    }

    @JvmStatic
    fun m() {
    }

    @JvmStatic
    fun m(appBarLayout: AppBarLayout, z: Boolean) {
        appBarLayout.setKeyboardNavigationCluster(z)
    }

    @JvmStatic
    fun `m$1`() {
    }
}
