/*
 * Drives the app's storage, settings and metadata modules through the JavaScript host, calling
 * each method by its module-qualified name with JSON arguments and reading back one outcome
 * string. Each test gets a fresh host from setUp, and each builds any files it needs in a
 * temporary folder.
 */
package com.fentanor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import host.JsHost;
import host.Media;
import host.SharedFiles;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Cache, FileInfo, SnapsLegacySettings and MediaMetadata, as MainApplication's packages make them. */
@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {
  /**
   * JUnit deletes this folder after each test, so no file made here reaches another test.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private JsHost js;

  @Before
  public void setUp() throws Exception {
    js = new JsHost(RuntimeEnvironment.getApplication());
  }

  /**
   * Packs the arguments as a JSON array, e.g. call("FileInfo.getFileInfo", "/a.mp4") sends
   * ["/a.mp4"], and waits up to five seconds for the outcome.
   */
  private String call(String method, Object... args) throws Exception {
    return js.call(method, new org.json.JSONArray(args).toString()).await(5000);
  }

  /**
   * An outcome reads "resolve " followed by the JSON value, or "reject " with a code and a
   * message; this asserts the first form, reporting the whole outcome if it fails, and parses the
   * rest as an object.
   */
  private static JSONObject resolved(String outcome) throws Exception {
    assertTrue(outcome, outcome.startsWith("resolve "));
    return new JSONObject(outcome.substring("resolve ".length()));
  }

  @Test
  public void cacheSizeIsReadableAndClearingEmptiesTheCacheFolder() throws Exception {
    File cache = RuntimeEnvironment.getApplication().getCacheDir();
    File images = new File(cache, "images");
    images.mkdirs();
    // 1536 zero bytes is 1536 / 1024 = 1.5, so the size reads "1.5 KB"; after clearing, the size
    // reads "Zero KB".
    Files.write(new File(images, "a.png").toPath(), new byte[1536]);

    assertEquals("resolve \"1.5 KB\"", call("Cache.getSDWebImageCacheSize"));
    // Clearing resolves with no value, and the check below counts the cache directory's own
    // entries, so the images subfolder has to go as well, not only its file.
    assertEquals("resolve null", call("Cache.clearSDWebImageCache"));
    assertEquals(0, cache.list().length);
    assertEquals("resolve \"Zero KB\"", call("Cache.getSDWebImageCacheSize"));
  }

  @Test
  public void fileInfoGivesSizeMimeTypeAndNameOfPathsAndContentUris() throws Exception {
    SharedFiles.install();
    File video = Media.make(folder.newFile("clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=64x48", "-t", "1");

    JSONObject byPath = resolved(call("FileInfo.getFileInfo", video.getPath()));
    assertEquals(video.length(), byPath.getLong("size"));
    assertEquals("video/mp4", byPath.getString("mimeType"));
    assertEquals("clip.mp4", byPath.getString("name"));
    // The same file reached through a content URI must give the same size and type; its name is
    // not checked on this route.
    JSONObject byUri = resolved(call("FileInfo.getFileInfo", SharedFiles.uri(video.getPath()).toString()));
    assertEquals(video.length(), byUri.getLong("size"));
    assertEquals("video/mp4", byUri.getString("mimeType"));
    // A path to no file still resolves rather than rejecting, with size 0.
    assertEquals(0, resolved(call("FileInfo.getFileInfo", folder.getRoot() + "/gone.jpg")).getLong("size"));
  }

  @Test
  public void legacySettingsGiveTheStoredAuthTokenOrNull() throws Exception {
    // isNull passes whether authId is absent or JSON null, so either form counts as no token.
    assertTrue(resolved(call("SnapsLegacySettings.get")).isNull("authId"));
    // commit() writes the preference before it returns, so the very next call can already read the
    // token.
    RuntimeEnvironment.getApplication().getSharedPreferences("23snaps.preferences", Context.MODE_PRIVATE)
        .edit().putString("logininfo.auth.token", "token-1").commit();
    assertEquals("token-1", resolved(call("SnapsLegacySettings.get")).getString("authId"));
  }

  @Test
  public void photoMetadataIsItsExifAndPathOrRejectsABadFile() throws Exception {
    File photo = Media.make(folder.newFile("photo.jpg"), "-f", "lavfi", "-i", "testsrc=size=64x48", "-frames:v", "1");

    // ImageWidth and ImageLength are EXIF tag names whose values come back as strings, "64" and
    // "48" for the 64x48 source frame, and path echoes the URI exactly as it was passed.
    JSONObject metadata = resolved(call("MediaMetadata.getForPhoto", "file://" + photo.getPath()));
    assertEquals("64", metadata.getString("ImageWidth"));
    assertEquals("48", metadata.getString("ImageLength"));
    assertEquals("file://" + photo.getPath(), metadata.getString("path"));
    File text = folder.newFile("note.txt");
    assertTrue(call("MediaMetadata.getForPhoto", text.getPath()).startsWith("reject 1 "));
    assertTrue(call("MediaMetadata.getForPhoto", folder.getRoot() + "/gone.jpg").startsWith("reject 1 "));
  }

  @Test
  public void videoMetadataIsItsPathAndDateOrRejectsABadFile() throws Exception {
    File video = Media.make(folder.newFile("clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=64x48", "-t", "1",
        "-metadata", "creation_time=2024-05-01T10:20:30Z");
    Media.register(video.getPath());

    // createdAt formats the container's creation time as yyyyMMdd'T'HHmmss.SSS'Z', with
    // milliseconds added.
    JSONObject metadata = resolved(call("MediaMetadata.getForVideo", "file://" + video.getPath()));
    assertEquals("file://" + video.getPath(), metadata.getString("path"));
    assertEquals("20240501T102030.000Z", metadata.getString("createdAt"));

    File text = folder.newFile("notes.mp4");
    Files.writeString(text.toPath(), "no video");
    Media.register(text.getPath());
    // A .mp4 name over plain text reaches the video reader and rejects with code 1 rather than
    // resolving with empty metadata.
    assertTrue(call("MediaMetadata.getForVideo", "file://" + text.getPath()).startsWith("reject 1 "));
  }
}
