package com.fentanor.android.videoTrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.fentanor.android.R;

import host.Android;
import host.JsHost;
import host.Media;
import host.TrimmerHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TrimmerViewTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void aRangePastTheEndIsClampedToTheVideosLength() throws Exception {
    File video = Media.make(new File(dir.getRoot(), "four.mp4"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=30",
        "-t", "4", "-pix_fmt", "yuv420p");
    // Each video is registered through the media helper before the view is mounted, in both tests
    // here.
    Media.register(video.getPath());
    TrimmerHost view = view(video);

    // End 9000 is past the four-second video, so the event clamps to end 4000 and duration 4000 -
    // 1000 = 3000, while the label shows the span as selected, 9000 - 1000 = 8000 ms, as 00:08.
    view.selectRange(1000, 9000);

    assertEquals("00:08", ((TextView) view.view.findViewById(R.id.durationView)).getText().toString());
    assertEquals("event onTimeRangeChange {\"start\":1000,\"end\":4000,\"duration\":3000}",
        view.await("onTimeRangeChange", 10_000));
  }

  @Test
  public void aFileThatIsNoVideoGivesASourceErrorAndARangeStillReports() throws Exception {
    File text = dir.newFile("notes.mp4");
    Files.writeString(text.toPath(), "no video");
    Media.register(text.getPath());
    TrimmerHost view = view(text);

    // The source error arrives first, and range events still come after it, so range reporting
    // does not wait on a loaded source.
    assertNotNull(view.await("onVideoSourceError", 10_000));
    view.selectRange(1000, 3000);
    assertNotNull(view.await("onTimeRangeChange", 10_000));
  }

  private static TrimmerHost view(File video) throws Exception {
    Application application = RuntimeEnvironment.getApplication();
    JsHost js = new JsHost(application);
    android.app.Activity activity = new Android(true).launch(
        new Intent().setClassName(application, "com.fentanor.android.MainActivity"));
    js.resume(activity);
    return new TrimmerHost(js, activity, "TrimmerView",
        "{\"videoFilePath\":\"file://" + video.getPath() + "\",\"maxDuration\":60}");
  }
}
