// Host part (test scope): Android's media framework. Robolectric's MediaMetadataRetriever shadow is
// fed from `ffprobe` of each media file, so the app reads metadata computed from the real file.
package host;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Media {
  private static final DateTimeFormatter ANDROID_DATE =
      DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss.SSS'Z'").withZone(ZoneOffset.UTC);

  private Media() {}

  /** Makes a media file with ffmpeg, e.g. make(file, "-f", "lavfi", "-i", "testsrc", "-t", "2"). */
  public static File make(File out, String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
    command.addAll(List.of(args));
    command.add(out.getPath());
    if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) throw new IllegalStateException("ffmpeg " + command);
    return out;
  }

  /**
   * Registers a video or audio file; anything ffprobe reads as no timed media stays unknown, and a
   * file that ffprobe cannot read throws from setDataSource, as the framework does.
   */
  public static void register(String path) throws Exception {
    if (!new File(path).isFile()) return;
    // the framework opens the file itself, so each spelling of its path finds it
    String[] keys = {path, "/" + path, "file://" + path};
    Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-print_format", "json",
        "-show_format", "-show_streams", path).redirectError(ProcessBuilder.Redirect.DISCARD).start();
    String output = new String(ffprobe.getInputStream().readAllBytes());
    if (ffprobe.waitFor() != 0) {
      for (String key : keys) {
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(key),
            new IllegalArgumentException("setDataSource failed: " + key));
      }
      return;
    }
    JSONObject json = new JSONObject(output);
    JSONObject format = json.getJSONObject("format");
    String formatName = format.optString("format_name");
    if (!format.has("duration") || formatName.startsWith("image2") || formatName.endsWith("_pipe")) return;

    Map<Integer, String> metadata = new HashMap<>();
    metadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(Math.round(format.getDouble("duration") * 1000)));
    JSONObject tags = format.optJSONObject("tags");
    if (tags != null && tags.has("creation_time")) {
      metadata.put(MediaMetadataRetriever.METADATA_KEY_DATE, ANDROID_DATE.format(Instant.parse(tags.getString("creation_time"))));
    }
    Bitmap frame = null;
    JSONArray streams = json.getJSONArray("streams");
    for (int i = 0; i < streams.length() && frame == null; i++) {
      JSONObject stream = streams.getJSONObject(i);
      if (!"video".equals(stream.optString("codec_type"))) continue;
      int width = stream.getInt("width");
      int height = stream.getInt("height");
      metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
      metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
      metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(rotation(stream)));
      frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    for (String key : keys) {
      metadata.forEach((metadataKey, value) -> ShadowMediaMetadataRetriever.addMetadata(key, metadataKey, value));
      if (frame != null) {
        // the shadow's getFrameAtTime() and getFrameAtTime(-1) ask for these times
        ShadowMediaMetadataRetriever.addFrame(key, 1, frame);
        ShadowMediaMetadataRetriever.addFrame(key, -1, frame);
      }
    }
  }

  private static int rotation(JSONObject stream) {
    JSONObject tags = stream.optJSONObject("tags");
    if (tags != null && tags.has("rotate")) return tags.optInt("rotate");
    JSONArray sideData = stream.optJSONArray("side_data_list");
    for (int i = 0; sideData != null && i < sideData.length(); i++) {
      JSONObject item = sideData.optJSONObject(i);
      if (item != null && item.has("rotation")) return ((-item.optInt("rotation")) % 360 + 360) % 360;
    }
    return 0;
  }
}
