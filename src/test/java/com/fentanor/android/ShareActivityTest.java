/*
 * Exercises the app's share entry point: an incoming SEND or SEND_MULTIPLE intent reaches the
 * activity the manifest declares for it, which copies the streams into a folder and opens
 * MainActivity through a snaps.android.share deep link naming that folder. share() launches
 * through the Android helper with media permission granted or refused, and sharedFiles() reads the
 * folder from the last activity started. setUp builds a 64x48 PNG that most tests share.
 */
package com.fentanor.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import host.Android;
import host.Media;
import host.SharedFiles;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private File photo;

  @Before
  public void setUp() throws Exception {
    SharedFiles.install();
    photo = Media.make(folder.newFile("photo.png"), "-f", "lavfi", "-i", "testsrc=size=64x48", "-frames:v", "1");
  }

  /** Shares as the sender app does: the intent resolves to the activity the manifest declares. */
  private Android share(Intent intent, boolean grant) throws Exception {
    // Clearing the component makes the package manager pick the activity by action and MIME type,
    // as for an implicit share from another app; the name it resolves is then set explicitly for
    // the launch.
    intent.setComponent(null);
    String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    Android android = new Android(grant);
    android.launch(intent.setClassName(RuntimeEnvironment.getApplication(), target));
    return android;
  }

  /** The folder that the deep link MainActivity received names, and its files. */
  private static File[] sharedFiles(Android android) {
    // The last activity started must be MainActivity, carrying the deep link whose path is the
    // folder that received the copies.
    Activity main = android.activities.get(android.activities.size() - 1);
    assertEquals(MainActivity.class, main.getClass());
    Uri link = main.getIntent().getData();
    assertEquals("snaps.android.share", link.getScheme());
    return new File(link.getPath()).listFiles();
  }

  @Test
  public void oneVideoIsCopiedAndOpensTheAppThroughItsDeepLink() throws Exception {
    File video = Media.make(folder.newFile("clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=64x48", "-t", "1");
    Android android = share(new Intent(Intent.ACTION_SEND).setType("video/mp4")
        .putExtra(Intent.EXTRA_STREAM, SharedFiles.uri(video.getPath())), true);

    File[] files = sharedFiles(android);
    assertEquals(1, files.length);
    assertTrue(files[0].getName().endsWith(".mp4"));
    // The copy keeps the .mp4 extension and matches the source byte for byte, and the first
    // activity, the share one, is already finishing once it has handed off.
    assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(files[0].toPath()));
    assertTrue(android.activities.get(0).isFinishing());
  }

  @Test
  public void aSlowStreamIsCopiedWhileTheMainThreadRunsOn() throws Exception {
    File slow = new File(folder.getRoot(), "slow.png");
    // A named pipe makes a reader wait until a writer sends data, so the copy cannot complete
    // until the latch is released after setup; setup returning at all shows the read did not block
    // the main thread.
    assertEquals(0, new ProcessBuilder("mkfifo", slow.getPath()).start().waitFor());
    CountDownLatch created = new CountDownLatch(1);
    Thread sender = new Thread(() -> {
      try (FileOutputStream out = new FileOutputStream(slow)) {
        // Opening the pipe for writing waits for a reader, and the photo's bytes are only written
        // once the activity exists; a ten-second latch timeout closes the pipe empty.
        if (created.await(10, TimeUnit.SECONDS)) out.write(Files.readAllBytes(photo.toPath()));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    // A daemon thread cannot keep the test JVM alive if the pipe is never read.
    sender.setDaemon(true);
    sender.start();
    // This test builds the activity directly rather than through the Android helper, so it grants
    // the image and video read permissions itself.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO);
    ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_SEND)
        .setType("image/png").putExtra(Intent.EXTRA_STREAM, SharedFiles.uri(slow.getPath()))).setup().get();
    created.countDown();

    Intent link = null;
    // Polls for up to ten seconds: each pass idles the main looper so that work posted from the
    // background copy can run, then checks for the started deep-link activity.
    for (long end = System.currentTimeMillis() + 10_000; link == null && System.currentTimeMillis() < end; ) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
      link = shadowOf(activity).getNextStartedActivity();
    }
    File[] files = new File(link.getData().getPath()).listFiles();
    assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(files[0].toPath()));
  }

  @Test
  public void severalImagesCopyTheFirstTwentyOne() throws Exception {
    ArrayList<Uri> uris = new ArrayList<>();
    // Twenty-two URIs to one PNG go in but only twenty-one copies come out, each named .jpg
    // although its bytes are the unchanged PNG.
    for (int i = 0; i < 22; i++) uris.add(SharedFiles.uri(photo.getPath()));
    Android android = share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
        .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris), true);

    File[] files = sharedFiles(android);
    assertEquals(21, files.length);
    for (File file : files) {
      assertTrue(file.getName().endsWith(".jpg"));
      assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(file.toPath()));
    }
  }

  @Test
  public void deniedPermissionToastsFinishesAndCopiesNothing() throws Exception {
    // With permission refused, the share activity shows a toast and finishes without starting
    // another activity, leaving the cache directory empty or absent.
    Android android = share(new Intent(Intent.ACTION_SEND).setType("image/png")
        .putExtra(Intent.EXTRA_STREAM, SharedFiles.uri(photo.getPath())), false);

    assertEquals("Permission denied to share photos", ShadowToast.getTextOfLatestToast());
    assertEquals(1, android.activities.size());
    assertTrue(android.activities.get(0).isFinishing());
    File[] cache = RuntimeEnvironment.getApplication().getCacheDir().listFiles();
    assertTrue(cache == null || cache.length == 0);
  }
}
