// Host part (test scope): the start. Launches the app under Robolectric as Android and React Native
// would, with what the options give, and prints only what the app did:
//   mvn -B -q test -Dtest=Start -Dlaunch=SplashActivity|MainActivity|ShareActivity [-Daction=]
//       [-Ddata=] [-Dtype=] [-Dstreams=path,path] [-Dpermission=grant|deny]
//   mvn -B -q test -Dtest=Start -Dcall=Module.method[,Module.method] -Dargs='[json,...]'
//       [-Dpick=path,path|cancel]   (the user's answer to SnapsPicker.openPicker)
//   mvn -B -q test -Dtest=Start -Dview=TrimmerView|MvcpScrollView -Dprops='{json}' [-Drange=start,end]
//   -Dpreference=file:key=value   (a string an earlier version of the app left in its preferences)
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class Start {
  private static final long WAIT_MILLIS = 120_000;
  private static final long VIEW_MILLIS = 5_000;

  @Test
  public void start() throws Exception {
    Application application = RuntimeEnvironment.getApplication();
    Matcher preference = Pattern.compile("([^:]+):([^=]+)=(.*)").matcher(option("preference"));
    if (preference.matches()) {
      application.getSharedPreferences(preference.group(1), Context.MODE_PRIVATE).edit()
          .putString(preference.group(2), preference.group(3)).commit();
    }
    // every file the options name is media the device knows
    Matcher paths = Pattern.compile("(/[^,\"'\\s\\]}]+)").matcher(String.join(" ",
        option("streams"), option("args"), option("pick"), option("props"), option("data")).replace("file://", ""));
    while (paths.find()) Media.register(paths.group(1));
    SharedFiles.install();
    Android android = new Android(!option("permission").equals("deny"));

    if (!option("launch").isEmpty()) {
      Intent intent = new Intent().setClassName(application, "com.fentanor.android." + option("launch"));
      if (!option("action").isEmpty()) intent.setAction(option("action"));
      if (!option("data").isEmpty()) intent.setData(Uri.parse(option("data")));
      if (!option("type").isEmpty()) intent.setType(option("type"));
      if (!option("streams").isEmpty()) {
        ArrayList<Uri> streams = new ArrayList<>();
        for (String path : option("streams").split(",")) streams.add(SharedFiles.uri(path));
        if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
          intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        } else {
          intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
        }
      }
      android.launch(intent);
    }

    if (!option("call").isEmpty()) {
      JsHost js = new JsHost(application);
      // JS runs while the app's MainActivity is in front
      js.resume(android.launch(new Intent().setClassName(application, "com.fentanor.android.MainActivity")));
      // each method called in turn, as JS calls them, before any has settled
      List<JsHost.Call> calls = new ArrayList<>();
      for (String method : option("call").split(",")) {
        calls.add(js.call(method, option("args").isEmpty() ? "[]" : option("args")));
      }
      if (!option("pick").isEmpty()) Picker.play(android, js.context.getCurrentActivity(), option("pick"));
      for (JsHost.Call call : calls) {
        if (call.await(WAIT_MILLIS) == null) System.out.println("pending");
      }
    }

    // -Dview=<view manager> -Dprops='{json}' [-Drange=start,end]: the view in MainActivity, a range the user
    // picks on the trimmer
    if (!option("view").isEmpty()) {
      JsHost js = new JsHost(application);
      Activity activity = android.launch(new Intent().setClassName(application, "com.fentanor.android.MainActivity"));
      js.resume(activity);
      TrimmerHost view = new TrimmerHost(js, activity, option("view"), option("props"));
      if (!option("range").isEmpty()) {
        String[] range = option("range").split(",");
        view.selectRange(Long.parseLong(range[0]), Long.parseLong(range[1]));
      }
      view.await(null, VIEW_MILLIS);
    }
  }

  private static String option(String name) {
    return System.getProperty(name, "");
  }
}
