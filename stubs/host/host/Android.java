// Host part (test scope): Android's activity manager as the app sees it under Robolectric. Launches
// an activity, answers its permission request as the user would, and launches in turn each intent
// that resolves to one of the app's own activities. Prints what the app did.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public class Android {
  public final List<Activity> activities = new ArrayList<>();
  private final Application application = RuntimeEnvironment.getApplication();
  private final boolean grant;

  /** @param grant the user's answer if the app asks for permissions */
  public Android(boolean grant) throws Exception {
    this.grant = grant;
    // the app's process starts with every content provider its manifest declares
    for (ProviderInfo provider : application.getPackageManager().getPackageInfo(
        application.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
      application.getContentResolver().acquireContentProviderClient(provider.authority).close();
    }
  }

  public Activity launch(Intent intent) throws ClassNotFoundException, InterruptedException {
    Deque<Intent> queue = new ArrayDeque<>();
    queue.add(intent);
    Activity first = null;
    while (!queue.isEmpty()) {
      Intent next = queue.poll();
      Activity activity = Robolectric.buildActivity(
          Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
      activities.add(activity);
      if (first == null) first = activity;
      ShadowActivity shadow = shadowOf(activity);
      ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
      if (request != null) {
        String[] permissions = request.requestedPermissions;
        if (grant) shadowOf(application).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, permissions, results);
      }
      waitWhileBusy(activity);
      queue.addAll(followStarted(activity));
      print((activity.isFinishing() ? "finished " : "running ") + activity.getClass().getSimpleName());
    }
    return first;
  }

  /** The user waits (a minute at most) while the activity shows a progress dialog and runs on. */
  private static void waitWhileBusy(Activity activity) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
      shadowOf(Looper.getMainLooper()).idle();
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (activity.isFinishing() || !(dialog instanceof ProgressDialog) || !dialog.isShowing()) return;
    }
  }

  private int toasts;

  /** Prints what the app started (oldest first) and showed since the last look; gives the app's own intents. */
  public List<Intent> followStarted(Activity activity) {
    shadowOf(Looper.getMainLooper()).idle();
    int shown = shadowOf(application).getShownToasts().size();
    if (shown > toasts) print("toast " + ShadowToast.getTextOfLatestToast());
    toasts = shown;
    List<Intent> started = new ArrayList<>();
    for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) started.add(0, next);
    List<Intent> own = new ArrayList<>();
    for (Intent intent : started) {
      print("started " + (intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction())
          + (intent.getData() != null ? " " + intent.getData() : ""));
      ResolveInfo target = application.getPackageManager().resolveActivity(intent, 0);
      if (target != null && target.activityInfo.packageName.equals(application.getPackageName())) {
        own.add(new Intent(intent).setClassName(application, target.activityInfo.name));
      }
    }
    return own;
  }

  /** "started <activity or action> [data]", "toast <text>", "finished|running <activity>". */
  private static void print(String line) {
    System.out.println(line);
  }
}
