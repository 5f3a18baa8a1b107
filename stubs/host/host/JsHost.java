// Host part (test scope): React Native's JS half. A ReactApplicationContext over the running
// application, initialised with a CatalystInstance that records and prints what native code emits;
// the modules and view managers built from the application's own ReactNativeHost packages, with
// React Native's UI manager over those view managers; and a @ReactMethod called by module and method
// name with JSON arguments.
package host;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

public class JsHost {
  /** Each event as "event <name> <json>", in the order native code emitted them. */
  public final List<String> events = new CopyOnWriteArrayList<>();
  public final ReactApplicationContext context;
  public final List<NativeModule> modules = new ArrayList<>();
  public final List<ViewManager> viewManagers = new ArrayList<>();
  private final List<TurboReactPackage> turboPackages = new ArrayList<>();
  private UIManagerModule uiManager;

  public JsHost(Application application) throws Exception {
    context = new ReactApplicationContext(application);
    context.initializeWithInstance(proxy(CatalystInstance.class, (name, args) -> {
      if (name.equals("getReactQueueConfiguration")) return queues();
      if (name.equals("getJSModule")) return jsModule((Class<?>) args[0]);
      if (name.equals("getNativeModule") && args[0] == UIManagerModule.class) return uiManager();
      return null;
    }));
    ReactNativeHost host = ((ReactApplication) application).getReactNativeHost();
    Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
    getPackages.setAccessible(true);
    for (Object item : (List<?>) getPackages.invoke(host)) {
      ReactPackage reactPackage = (ReactPackage) item;
      if (reactPackage instanceof TurboReactPackage) {
        turboPackages.add((TurboReactPackage) reactPackage);
      } else {
        modules.addAll(reactPackage.createNativeModules(context));
      }
      viewManagers.addAll(reactPackage.createViewManagers(context));
    }
  }

  /** React Native's UI manager over the app's view managers, made when first asked for, as its core package makes it. */
  public UIManagerModule uiManager() {
    if (uiManager == null) {
      // RN's frame callback posts itself again each frame; a paused Choreographer runs frames only as the clock moves
      ShadowChoreographer.setPaused(true);
      ReactChoreographer.initialize();
      uiManager = new UIManagerModule(context, viewManagers, -1);
    }
    return uiManager;
  }

  /** Makes the activity the one JS runs in, as React Native does when it resumes. */
  public void resume(Activity activity) {
    context.onHostResume(activity);
  }

  public NativeModule module(String name) {
    for (NativeModule module : modules) {
      if (module.getName().equals(name)) return module;
    }
    for (TurboReactPackage turboPackage : turboPackages) {
      NativeModule module = turboPackage.getModule(name, context);
      if (module != null) return module;
    }
    throw new IllegalArgumentException("No native module " + name);
  }

  public ViewManager viewManager(String name) {
    for (ViewManager manager : viewManagers) {
      if (manager.getName().equals(name)) return manager;
    }
    throw new IllegalArgumentException("No view manager " + name);
  }

  /** Calls Module.method with a JSON array of arguments; a Promise parameter gets the returned Call. */
  public Call call(String moduleMethod, String jsonArgs) throws Exception {
    String[] names = moduleMethod.split("\\.");
    NativeModule module = module(names[0]);
    JSONArray json = new JSONArray(jsonArgs);
    for (Method method : module.getClass().getMethods()) {
      if (!method.getName().equals(names[1]) || !method.isAnnotationPresent(ReactMethod.class)) continue;
      Call call = new Call();
      Class<?>[] types = method.getParameterTypes();
      Object[] args = new Object[types.length];
      for (int i = 0, j = 0; i < types.length; i++) {
        if (types[i] == Promise.class) {
          args[i] = call.promise;
        } else {
          args[i] = argument(types[i], Json.toNative(json.get(j++)));
        }
      }
      method.invoke(module, args);
      return call;
    }
    throw new IllegalArgumentException("No @ReactMethod " + moduleMethod);
  }

  private static Object argument(Class<?> type, Object value) {
    if (type == int.class || type == Integer.class) return ((Number) value).intValue();
    if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
    return value;
  }

  /** How a call settled: "resolve <json>" or "reject <code> <message>"; null while pending. */
  public static class Call {
    private volatile String outcome;
    final Promise promise = new PromiseImpl(
        args -> settle("resolve " + Json.text(args.length > 0 ? args[0] : null)),
        args -> {
          ReadableMap error = (ReadableMap) args[0];
          settle("reject " + error.getString("code") + " " + error.getString("message"));
        });

    private void settle(String line) {
      outcome = line;
      System.out.println(line);
    }

    /** Runs the main looper until the call settles, for at most the given time. */
    public String await(long millis) throws InterruptedException {
      long end = System.currentTimeMillis() + millis;
      while (outcome == null && System.currentTimeMillis() < end) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (outcome == null) Thread.sleep(20);
      }
      return outcome;
    }
  }

  private Object jsModule(Class<?> type) {
    return proxy(type, (name, args) -> {
      if (name.equals("emit")) {
        record(String.valueOf(args[0]), args.length > 1 ? args[1] : null);
      } else if (name.equals("receiveEvent")) {
        record(String.valueOf(args[1]), args[2]);
      }
      return null;
    });
  }

  private void record(String name, Object data) {
    String line = "event " + name + " " + Json.text(data);
    events.add(line);
    System.out.println(line);
  }

  private static ReactQueueConfiguration queues() {
    MessageQueueThread thread = proxy(MessageQueueThread.class, (name, args) -> {
      if (name.equals("runOnQueue")) {
        // as React Native's MessageQueueThreadImpl: always posted, run when the looper next idles
        return new android.os.Handler(Looper.getMainLooper()).post((Runnable) args[0]);
      }
      if (name.equals("callOnQueue")) {
        FutureTask<?> task = new FutureTask<>((java.util.concurrent.Callable<?>) args[0]);
        task.run();
        return task;
      }
      if (name.equals("isOnThread")) return true;
      return null;
    });
    return proxy(ReactQueueConfiguration.class, (name, args) -> thread);
  }

  interface Handler {
    Object handle(String name, Object[] args) throws Exception;
  }

  @SuppressWarnings("unchecked")
  static <T> T proxy(Class<T> type, Handler handler) {
    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
      if (method.getDeclaringClass() == Object.class) {
        return method.getName().equals("equals") ? self == args[0] : method.getName().equals("hashCode")
            ? System.identityHashCode(self) : type.getSimpleName();
      }
      Object result = handler.handle(method.getName(), args == null ? new Object[0] : args);
      if (result == null && method.getReturnType().isPrimitive()) {
        Class<?> r = method.getReturnType();
        return r == boolean.class ? false : r == void.class ? null : r == long.class ? 0L : r == double.class
            ? 0.0 : r == float.class ? 0f : 0;
      }
      return result;
    });
  }
}
