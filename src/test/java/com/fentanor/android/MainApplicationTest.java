/*
 * Builds the JavaScript host on the Robolectric application and checks, by name, that the app's
 * packages register its native modules and view managers.
 */
package com.fentanor.android;

import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import host.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
  @Test
  public void reactNativeHostPackagesGiveEveryModuleAndViewManager() throws Exception {
    JsHost js = new JsHost(RuntimeEnvironment.getApplication());

    List<String> modules = js.modules.stream().map(NativeModule::getName).collect(Collectors.toList());
    List<String> views = js.viewManagers.stream().map(ViewManager::getName).collect(Collectors.toList());
    // containsAll only demands that these names are present, so extra modules that React Native
    // registers itself don't fail the test; the joined name list becomes the failure message.
    assertTrue(modules.toString(), modules.containsAll(List.of(
        "Cache", "FileInfo", "SnapsLegacySettings", "MediaMetadata", "SnapsPicker", "VideoProcessor")));
    assertTrue(views.toString(), views.containsAll(List.of("TrimmerView", "MvcpScrollView")));
  }
}
