// Stand-in for React Native's ReactContext. Beside the context it is the bridge: it holds the
// native modules and view managers the packages made (looked up as JavaScript's NativeModules
// does), hands host lifecycle to LifecycleEventListeners, and keeps every event sent to
// JavaScript so that a caller can read it.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  /** One event sent to JavaScript: the view's id for a view event, else null. */
  public static class SentEvent {
    public final Integer viewId;
    public final String name;
    public final Object data;

    SentEvent(Integer viewId, String name, Object data) {
      this.viewId = viewId;
      this.name = name;
      this.data = data;
    }
  }

  private final List<LifecycleEventListener> lifecycleEventListeners = new CopyOnWriteArrayList<>();
  private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
  private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
  private final List<SentEvent> sentEvents = new ArrayList<>();
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public void registerNativeModule(NativeModule module) {
    nativeModules.put(module.getName(), module);
  }

  public void registerViewManager(ViewManager viewManager) {
    viewManagers.put(viewManager.getName(), viewManager);
  }

  public NativeModule getNativeModule(String name) {
    return nativeModules.get(name);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
    for (NativeModule module : nativeModules.values()) {
      if (moduleClass.isInstance(module)) return moduleClass.cast(module);
    }
    return null;
  }

  public ViewManager getViewManager(String name) {
    return viewManagers.get(name);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void addLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleEventListeners.add(listener);
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleEventListeners.remove(listener);
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
    for (LifecycleEventListener listener : lifecycleEventListeners) listener.onHostResume();
  }

  public void onHostPause() {
    for (LifecycleEventListener listener : lifecycleEventListeners) listener.onHostPause();
  }

  public void onHostDestroy() {
    for (LifecycleEventListener listener : lifecycleEventListeners) listener.onHostDestroy();
    currentActivity = null;
  }

  /** Ends this context: its modules are told, as when the React instance is torn down. */
  public void destroy() {
    onHostDestroy();
    for (NativeModule module : nativeModules.values()) module.onCatalystInstanceDestroy();
  }

  /** Every call on the JavaScript module is kept as a SentEvent (emit and receiveEvent). */
  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
        (proxy, method, args) -> {
          if (args.length == 3) {
            sentEvents.add(new SentEvent((Integer) args[0], (String) args[1], args[2]));
          } else {
            sentEvents.add(new SentEvent(null, (String) args[0], args[1]));
          }
          return null;
        }));
  }

  public List<SentEvent> getSentEvents() {
    return sentEvents;
  }
}
