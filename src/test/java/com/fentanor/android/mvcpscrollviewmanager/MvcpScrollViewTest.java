/*
 * Checks that MvcpScrollView, created through the JavaScript host with
 * maintainVisibleContentPosition set, keeps the first visible row in place when a row is inserted
 * above it. The content is built by hand: four 1000 px rows scrolled to the second, then a 500 px
 * row mounted at the top.
 */
package com.fentanor.android.mvcpscrollviewmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.react.views.scroll.ReactScrollView;
import com.facebook.react.views.view.ReactViewGroup;

import host.Android;
import host.JsHost;
import host.TrimmerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MvcpScrollViewTest {
  @Test
  public void rowsInsertedAboveKeepTheFirstVisibleRowInPlace() throws Exception {
    Application application = RuntimeEnvironment.getApplication();
    JsHost js = new JsHost(application);
    Activity activity = new Android(true).launch(new Intent().setClassName(application, "com.fentanor.android.MainActivity"));
    js.resume(activity);
    ReactScrollView scroll = (ReactScrollView) new TrimmerHost(js, activity, "MvcpScrollView",
        "{\"maintainVisibleContentPosition\":{\"minIndexForVisible\":0}}").view;
    ReactViewGroup content = new ReactViewGroup(activity);
    scroll.addView(content);
    for (int i = 0; i < 4; i++) row(content, i, i * 1000);
    content.layout(0, 0, 100, 4000);
    scroll.scrollTo(0, 1000);

    // a JS batch that inserts a 500 px row at the top ends; then the UI thread mounts the row
    js.uiManager().onBatchComplete();
    // Runs the UI-thread work that the end of the batch posted before the rows move, as happens
    // when a real mount follows a batch.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    for (int i = 0; i < 4; i++) content.getChildAt(i).offsetTopAndBottom(500);
    row(content, 0, 0).layout(0, 0, 100, 500);
    content.layout(0, 0, 100, 4500);

    // Row 1 started at y 1000 and sits at 1500 after the insert, so keeping it at the top of the
    // viewport moves scrollY from 1000 to 1500.
    assertEquals(1500, scroll.getScrollY());
  }

  /**
   * Inserts a child 100 px wide and 1000 px tall at the given index, laid out from top, and
   * returns it so the caller can lay it out again.
   */
  private static View row(ReactViewGroup content, int index, int top) {
    View row = new View(content.getContext());
    content.addView(row, index);
    row.layout(0, top, 100, top + 1000);
    return row;
  }
}
