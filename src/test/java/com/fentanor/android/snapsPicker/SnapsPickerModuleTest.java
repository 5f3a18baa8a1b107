/*
 * Runs SnapsPicker.openPicker end to end: setUp launches MainActivity and resumes the JavaScript
 * host on it, and pick() starts the call, plays a selection or a cancel on the current activity
 * through the picker helper, then waits up to a minute for the outcome. A resolved pick is a JSON
 * array of maps with path, size, dimensions, MIME type, modification time and EXIF, and the host
 * also collects the log and progress events the module sends.
 */
package com.fentanor.android.snapsPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.fentanor.android.MainActivity;

import host.Android;
import host.JsHost;
import host.Media;
import host.Picker;
import host.SharedFiles;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

/** SnapsPicker.openPicker with TedImagePicker in front of the user, from the app's MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SnapsPickerModuleTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private final Application application = RuntimeEnvironment.getApplication();
  private Android android;
  private JsHost js;

  @Before
  public void setUp() throws Exception {
    SharedFiles.install();
    android = new Android(true);
    js = new JsHost(application);
    // The picker needs a current activity, so the host is resumed on the launched one;
    // noCurrentActivityRejects uses a host that was never resumed.
    js.resume(android.launch(new Intent().setClassName(application, MainActivity.class.getName())));
  }

  private String pick(String options, String pick) throws Exception {
    // The call is started before the picker is played, and the options travel as a one-element
    // JSON array.
    JsHost.Call call = js.call("SnapsPicker.openPicker", "[" + options + "]");
    Picker.play(android, js.context.getCurrentActivity(), pick);
    return call.await(60000);
  }

  private static JSONArray resolved(String outcome) throws Exception {
    assertTrue(outcome, outcome.startsWith("resolve "));
    return new JSONArray(outcome.substring("resolve ".length()));
  }

  private File image(String name, String size) throws Exception {
    return Media.make(folder.newFile(name), "-f", "lavfi", "-i", "testsrc=size=" + size, "-frames:v", "1");
  }

  @Test
  public void twoPhotosThenOneVideoResolveAsMaps() throws Exception {
    File first = image("a.jpg", "400x300");
    File second = image("b.jpg", "640x480");
    // Photo paths reach the picker helper joined by commas; up to five items may be chosen.
    JSONArray photos = resolved(pick("{\"mediaType\":\"photo\",\"multiple\":true,\"maxSelectedItems\":5}",
        first + "," + second));
    assertEquals(2, photos.length());
    JSONObject photo = photos.getJSONObject(0);
    assertEquals("file://" + first, photo.getString("path"));
    assertEquals(400, photo.getInt("width"));
    assertEquals(300, photo.getInt("height"));
    assertEquals("image/jpeg", photo.getString("mime"));
    assertEquals(first.length(), photo.getLong("size"));
    // modificationDate is the file's last-modified time in milliseconds, written as a string.
    assertEquals(String.valueOf(first.lastModified()), photo.getString("modificationDate"));
    assertEquals("400", photo.getJSONObject("exif").getString("ImageWidth"));
    assertEquals(640, photos.getJSONObject(1).getInt("width"));
    // Plain file paths take the GetMedia_Old route, as the log event shows, and progress reaches
    // 100 once selection ends.
    assertTrue(js.events.toString(), js.events.contains("event NativeLog {\"message\":\"Using Image GetMedia_Old\"}"));
    assertTrue(js.events.toString(), js.events.contains("event PickerSelectionProgress {\"progress\":100}"));

    File clip = Media.make(folder.newFile("clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=30", "-t", "2",
        "-pix_fmt", "yuv420p");
    Media.register(clip.getPath());
    try (RandomAccessFile file = new RandomAccessFile(clip, "rw")) {
      // 3,000,000,000 is past Integer.MAX_VALUE of 2,147,483,647, so size must be carried as a
      // long to match clip.length().
      file.setLength(3_000_000_000L); // a long recording, past what an int holds
    }
    JSONArray videos = resolved(pick("{\"mediaType\":\"video\"}", clip.getPath()));
    assertEquals(1, videos.length());
    JSONObject video = videos.getJSONObject(0);
    assertEquals("file://" + clip, video.getString("path"));
    assertEquals(320, video.getInt("width"));
    assertEquals(240, video.getInt("height"));
    // A two-second clip gives a duration of 2000, so duration is in milliseconds.
    assertEquals(2000, video.getInt("duration"));
    assertEquals(clip.length(), video.getLong("size"));
    assertEquals(String.valueOf(clip.lastModified()), video.getString("modificationDate"));
    // Video EXIF carries DateTime as yyyy-MM-dd HH:mm:ss.
    assertTrue(video.getJSONObject("exif").getString("DateTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
  }

  @Test
  public void aSharedPhotoWithNoFileIsResizedByGetMediaNew() throws Exception {
    File big = image("big.jpg", "4000x3000");
    // A content URI with no file behind it takes the GetMedia_New route and is scaled to fit
    // within 1000x1000: 4000x3000 scales by 0.25 to 1000x750, keeping its aspect ratio.
    JSONArray photos = resolved(pick("{\"mediaType\":\"photo\",\"compressImageMaxWidth\":1000,"
        + "\"compressImageMaxHeight\":1000,\"compressImageQuality\":0.8}", SharedFiles.uri(big.getPath()).toString()));
    JSONObject photo = photos.getJSONObject(0);
    // The resized copy is served through the app's own provider and stored in the external files
    // directory under the URI's last path segment, while the EXIF still reports the original width
    // of 4000.
    assertTrue(photo.getString("path"), photo.getString("path").startsWith("content://com.fentanor.android.provider/"));
    assertEquals(1000, photo.getInt("width"));
    assertEquals(750, photo.getInt("height"));
    assertEquals("4000", photo.getJSONObject("exif").getString("ImageWidth"));
    File resized = new File(application.getExternalFilesDir(null), Uri.parse(photo.getString("path")).getLastPathSegment());
    assertEquals(String.valueOf(resized.lastModified()), photo.getString("modificationDate"));
    assertTrue(js.events.toString(), js.events.contains("event NativeLog {\"message\":\"Using Image GetMedia_New\"}"));
  }

  @Test
  public void cancellingThePickerRejects() throws Exception {
    assertEquals("reject E_PICKER_CANCELLED Cancelled by user.", pick("{\"mediaType\":\"photo\"}", "cancel"));
  }

  @Test
  public void noCurrentActivityRejects() throws Exception {
    // A host that was never resumed on an activity has no current activity, so openPicker rejects
    // at once without any picker being played.
    assertEquals("reject E_ACTIVITY_DOES_NOT_EXIST Activity doesn't exist",
        new JsHost(application).call("SnapsPicker.openPicker", "[{}]").await(5000));
  }
}
