/*
 * Checks that the splash activity passes a VIEW intent on to MainActivity with the same data URI
 * and action, then finishes itself.
 */
package com.fentanor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
  @Test
  public void viewIntentStartsMainActivityWithItsDataAndActionAndFinishes() {
    // A deep link with an empty authority, so its path is /data/cache/share.
    Uri link = Uri.parse("snaps.android.share:///data/cache/share");
    Activity splash = Robolectric.buildActivity(SplashActivity.class,
        new Intent(Intent.ACTION_VIEW, link)).setup().get();

    Intent started = shadowOf(splash).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(link, started.getData());
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertTrue(splash.isFinishing());
  }
}
