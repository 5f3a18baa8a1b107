// Host part (test scope): the JS side's view of bridge values, as JSON text.
package host;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadow.api.Shadow;

import java.util.List;
import java.util.Map;

public final class Json {
  private Json() {}

  /** A bridge value (native map or array, Java map or list, primitive) as a JSON value. */
  public static Object of(Object value) {
    try {
      if (value instanceof ReadableNativeMap) {
        return of(((ShadowNativeMap) Shadow.extract(value)).values);
      }
      if (value instanceof ReadableNativeArray) {
        return of(((ShadowNativeMap.ShadowNativeArray) Shadow.extract(value)).items);
      }
      if (value instanceof Map) {
        JSONObject object = new JSONObject();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
          object.put(String.valueOf(entry.getKey()), of(entry.getValue()));
        }
        return object;
      }
      if (value instanceof List) {
        JSONArray array = new JSONArray();
        for (Object item : (List<?>) value) {
          array.put(of(item));
        }
        return array;
      }
      return value == null ? JSONObject.NULL : value;
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public static String text(Object value) {
    Object json = of(value);
    return json instanceof String ? JSONObject.quote((String) json) : json.toString();
  }

  /** A JSON value as the JS side hands it to a native method. */
  public static Object toNative(Object json) throws JSONException {
    if (json instanceof JSONObject) {
      JSONObject object = (JSONObject) json;
      WritableNativeMap map = new WritableNativeMap();
      for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
        String key = keys.next();
        Object value = toNative(object.get(key));
        if (value == null) map.putNull(key);
        else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
        else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
        else if (value instanceof String) map.putString(key, (String) value);
        else if (value instanceof WritableNativeMap) map.putMap(key, (WritableNativeMap) value);
        else map.putArray(key, (WritableNativeArray) value);
      }
      return map;
    }
    if (json instanceof JSONArray) {
      JSONArray source = (JSONArray) json;
      WritableNativeArray array = new WritableNativeArray();
      for (int i = 0; i < source.length(); i++) {
        Object value = toNative(source.get(i));
        if (value == null) array.pushNull();
        else if (value instanceof Boolean) array.pushBoolean((Boolean) value);
        else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
        else if (value instanceof String) array.pushString((String) value);
        else if (value instanceof WritableNativeMap) array.pushMap((WritableNativeMap) value);
        else array.pushArray((WritableNativeArray) value);
      }
      return array;
    }
    return json == JSONObject.NULL ? null : json;
  }
}
