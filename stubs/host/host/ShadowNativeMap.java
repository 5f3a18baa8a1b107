// Host part (test scope): React Native's JNI half of the bridge maps and arrays, which cannot run on
// a JVM. Only the native methods are shadowed, backed by Java collections; RN's own Java code runs.
package host;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(NativeMap.class)
public class ShadowNativeMap {
  final Map<String, Object> values = new LinkedHashMap<>();

  @Implementation
  public String toString() {
    return Json.of(values).toString();
  }

  static ReadableType typeOf(Object value) {
    if (value == null) return ReadableType.Null;
    if (value instanceof Boolean) return ReadableType.Boolean;
    if (value instanceof Double) return ReadableType.Number;
    if (value instanceof String) return ReadableType.String;
    if (value instanceof ReadableNativeMap) return ReadableType.Map;
    return ReadableType.Array;
  }

  @Implements(ReactBridge.class)
  public static class ShadowReactBridge {
    /**
     * This staticInit does nothing, whereas React Native's loads the bridge's native libraries, so
     * no JNI code is loaded under this shadow.
     */
    @Implementation
    protected static void staticInit() {}
  }

  @Implements(ReadableNativeMap.class)
  public static class ShadowReadableNativeMap extends ShadowNativeMap {
    @Implementation
    protected String[] importKeys() {
      return values.keySet().toArray(new String[0]);
    }

    @Implementation
    protected Object[] importValues() {
      return values.values().toArray();
    }

    @Implementation
    protected Object[] importTypes() {
      return values.values().stream().map(ShadowNativeMap::typeOf).toArray();
    }
  }

  @Implements(WritableNativeMap.class)
  public static class ShadowWritableNativeMap extends ShadowReadableNativeMap {
    /**
     * This gives null where React Native's initHybrid creates the map's C++ peer through JNI, so
     * every write lands only in the shadow's values.
     */
    @Implementation
    protected static HybridData initHybrid() {
      return null;
    }

    @Implementation
    public void putBoolean(String key, boolean value) {
      values.put(key, value);
    }

    @Implementation
    public void putDouble(String key, double value) {
      values.put(key, value);
    }

    @Implementation
    public void putInt(String key, int value) {
      values.put(key, (double) value);
    }

    @Implementation
    public void putNull(String key) {
      values.put(key, null);
    }

    @Implementation
    public void putString(String key, String value) {
      values.put(key, value);
    }

    @Implementation
    protected void putNativeMap(String key, ReadableNativeMap value) {
      values.put(key, value);
    }

    @Implementation
    protected void putNativeArray(String key, ReadableNativeArray value) {
      values.put(key, value);
    }

    @Implementation
    protected void mergeNativeMap(ReadableNativeMap source) {
      values.putAll(((ShadowNativeMap) Shadow.extract(source)).values);
    }
  }

  @Implements(NativeArray.class)
  public static class ShadowNativeArray {
    final List<Object> items = new ArrayList<>();

    @Implementation
    public String toString() {
      return Json.of(items).toString();
    }
  }

  @Implements(ReadableNativeArray.class)
  public static class ShadowReadableNativeArray extends ShadowNativeArray {
    @Implementation
    protected Object[] importArray() {
      return items.toArray();
    }

    @Implementation
    protected Object[] importTypeArray() {
      return items.stream().map(ShadowNativeMap::typeOf).toArray();
    }
  }

  @Implements(WritableNativeArray.class)
  public static class ShadowWritableNativeArray extends ShadowReadableNativeArray {
    /**
     * As with the map, null stands in for React Native's native array peer, and pushed items live
     * only in the shadow's items list.
     */
    @Implementation
    protected static HybridData initHybrid() {
      return null;
    }

    @Implementation
    public void pushNull() {
      items.add(null);
    }

    @Implementation
    public void pushBoolean(boolean value) {
      items.add(value);
    }

    @Implementation
    public void pushDouble(double value) {
      items.add(value);
    }

    @Implementation
    public void pushInt(int value) {
      items.add((double) value);
    }

    @Implementation
    public void pushString(String value) {
      items.add(value);
    }

    @Implementation
    protected void pushNativeArray(ReadableNativeArray value) {
      items.add(value);
    }

    @Implementation
    protected void pushNativeMap(ReadableNativeMap value) {
      items.add(value);
    }
  }
}
