/*
 * Calls VideoProcessor's getTranscoderSupport and process through the JavaScript host against a
 * six-second 320x240 clip made and registered in setUp. process takes the source URI, start and
 * end in milliseconds, an output width and height, a rate and a final string, and resolves with an
 * output URI or rejects with a message. Outputs are checked with ffprobe, and a second trim is
 * refused while one is running.
 */
package com.fentanor.android.videoTrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.JsHost;
import host.Media;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoProcessorTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();
  private JsHost js;
  private String video;

  @Before
  public void sixSecondVideo() throws Exception {
    js = new JsHost(RuntimeEnvironment.getApplication());
    video = Media.make(new File(dir.getRoot(), "clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=30",
        "-t", "6", "-pix_fmt", "yuv420p").getPath();
    Media.register(video);
  }

  @Test
  public void robolectricsCodecsStartEveryAvcDecoderSoSupportIsHardware() throws Exception {
    // Under Robolectric every AVC decoder starts, so support resolves as hardware.
    assertEquals("resolve {\"transcoderSupport\":\"hardware\"}",
        js.call("VideoProcessor.getTranscoderSupport", "[]").await(10_000));
  }

  @Test
  public void trimsOneToThreeSecondsIntoCacheWithProgress() throws Exception {
    String outcome = trim().await(60_000);

    String output = new JSONObject(outcome.substring("resolve ".length())).getString("output");
    assertTrue(output, output.endsWith("/cache/snapstrimmed/clip.mp4"));
    String[] durationAndBitrate = run("ffprobe", "-v", "error", "-show_entries", "format=duration,bit_rate",
        "-of", "csv=p=0", output.substring("file://".length())).trim().split(",");
    // Trimming 1000 to 3000 ms leaves about 2.0 s, within 0.1, and the bit rate may exceed the
    // requested 100000 by at most 10%.
    assertEquals(2.0, Double.parseDouble(durationAndBitrate[0]), 0.1);
    assertTrue(durationAndBitrate[1], Long.parseLong(durationAndBitrate[1]) <= 110_000);
    // Progress runs from 0 to 100, and the very first event the host received is a NativeVideoLog.
    List<String> progress = js.events.stream().filter(e -> e.contains("VideoProcessor@progress")).toList();
    assertEquals("event VideoProcessor@progress {\"progress\":0}", progress.get(0));
    assertEquals("event VideoProcessor@progress {\"progress\":100}", progress.get(progress.size() - 1));
    assertTrue(js.events.toString(), js.events.get(0).contains("NativeVideoLog"));
  }

  @Test
  public void aSecondTrimWhileOneRunsIsRejected() throws Exception {
    JsHost.Call first = trim();
    // The second call is rejected within a second while the first still runs; the first is then
    // awaited so its work does not spill into later tests.
    assertTrue(trim().await(1_000).endsWith(" Another trim process is running"));
    first.await(60_000);
  }

  @Test
  public void aVideoThatFfmpegCannotEncodeIsRejectedAndTheNextTrimRuns() throws Exception {
    // Odd 321x241 frames in mpeg4 cannot be encoded, and the rejection must release the
    // running-trim guard so that the next trim resolves.
    File odd = Media.make(new File(dir.getRoot(), "odd.mp4"), "-f", "lavfi", "-i", "testsrc=size=321x241:rate=30",
        "-t", "4", "-c:v", "mpeg4");
    Media.register(odd.getPath());
    String outcome = js.call("VideoProcessor.process",
        "[\"file://" + odd + "\",1000,3000,320,240,100000,\"4.1\"]").await(60_000);
    assertTrue(outcome, outcome.contains(" Error trimming video"));
    assertTrue(trim().await(60_000).startsWith("resolve "));
  }

  @Test
  public void aMissingFileIsRejected() throws Exception {
    String outcome = js.call("VideoProcessor.process",
        "[\"file:///no/such.mp4\",1000,3000,320,240,1000000,\"4.1\"]").await(10_000);
    // A source path with no file behind it rejects before any trimming starts.
    assertTrue(outcome, outcome.endsWith(" Video file does not exists"));
  }

  private JsHost.Call trim() throws Exception {
    return js.call("VideoProcessor.process", "[\"file://" + video + "\",1000,3000,320,240,100000,\"4.1\"]");
  }

  /**
   * Runs a command with its stderr passed through to the test's own and returns its stdout after
   * demanding exit code 0; stdout is read before waitFor so that a full pipe cannot stall the
   * child.
   */
  private static String run(String... command) throws Exception {
    Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    String output = new String(process.getInputStream().readAllBytes());
    assertEquals(0, process.waitFor());
    return output;
  }
}
