// Host part (test scope): React Native's UI side for the TrimmerView (and any other view the app's
// view managers make). Creates the view through its view manager in the running activity, sets its
// props, attaches it, and ends a range selection on the trimmer as the VideoTrimmer widget does after
// a drag. Prints what the view shows.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.fentanor.android.R;

import idv.luchafang.videotrimmer.VideoTrimmerView;

import org.json.JSONObject;

import java.time.Duration;

public class TrimmerHost {
  private static final int REACT_TAG = 7;
  public final View view;
  private final JsHost js;

  @SuppressWarnings("unchecked")
  public TrimmerHost(JsHost js, Activity activity, String name, String jsonProps) throws Exception {
    this.js = js;
    ViewManager<View, ?> manager = js.viewManager(name);
    view = manager.createView(REACT_TAG, new ThemedReactContext(js.context, activity), null, null, null);
    manager.updateProperties(view, new ReactStylesDiffMap((ReadableMap) Json.toNative(new JSONObject(jsonProps))));
    activity.addContentView(view, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The user drags the widget's handles to start..end and lets go; prints the duration shown. */
  public void selectRange(long start, long end) {
    VideoTrimmerView.OnSelectedRangeChangedListener listener = (VideoTrimmerView.OnSelectedRangeChangedListener) view;
    listener.onSelectRangeStart();
    listener.onSelectRange(start, end);
    listener.onSelectRangeEnd(start, end);
    System.out.println("durationView " + ((TextView) view.findViewById(R.id.durationView)).getText());
  }

  /**
   * Runs the main looper while ExoPlayer's threads work, until an event with the name (if any) arrives.
   * Android's clock moves on with real time: ExoPlayer's playback thread checks its loading media in work
   * it schedules on that clock, so with the clock standing still a failed source was often never reported.
   */
  public String await(String event, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      for (String line : js.events) {
        if (event != null && line.startsWith("event " + event + " ")) return line;
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(20);
    }
    return null;
  }
}
