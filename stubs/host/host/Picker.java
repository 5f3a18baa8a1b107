// Host part (test scope): the user in front of TedImagePicker. Once the app has asked for the
// picker, runs what it started as Android would (the permission screen, the result proxy, the
// picker itself), taps the given files (as file:// URIs; a URI stays as it is) and Done, or goes
// back; then hands the picker's result to the proxy that asked for it, as Android returns it.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import gun0912.tedimagepicker.R;
import gun0912.tedimagepicker.TedImagePickerActivity;

import java.io.File;
import java.lang.reflect.Method;

public final class Picker {
  private Picker() {}

  /** @param pick the picked files' paths, comma separated, or "cancel" */
  public static void play(Android android, Activity from, String pick) throws Exception {
    for (Intent intent : android.followStarted(from)) android.launch(intent);
    int count = android.activities.size();
    Activity picker = android.activities.get(count - 1);
    Activity proxy = android.activities.get(count - 2);
    if (pick.equals("cancel")) {
      picker.onBackPressed();
    } else {
      // a tap on a media tile ends in onMediaClick, which the tile's listener calls
      Method tap = TedImagePickerActivity.class.getDeclaredMethod("onMediaClick", Uri.class);
      tap.setAccessible(true);
      for (String path : pick.split(",")) {
        tap.invoke(picker, path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
      }
      picker.findViewById(R.id.view_done_top).performClick();
    }
    shadowOf(Looper.getMainLooper()).idle();
    shadowOf(proxy).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
  }
}
