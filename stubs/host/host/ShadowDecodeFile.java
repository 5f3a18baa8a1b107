// Host part (test scope): Robolectric's legacy BitmapFactory shadow answers decodeFile without the
// image's MIME type, which only its decodeStream reads. Android's own decodeFile is a decodeStream
// of the opened file, and so is this one.
package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@Implements(BitmapFactory.class)
public class ShadowDecodeFile extends ShadowBitmapFactory {
  @Implementation
  protected static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
    try (InputStream stream = new FileInputStream(pathName)) {
      return BitmapFactory.decodeStream(stream, null, opts);
    } catch (IOException e) {
      return null;
    }
  }
}
