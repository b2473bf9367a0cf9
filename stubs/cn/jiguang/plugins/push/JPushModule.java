// Stand-in for jpush-react-native's JPushModule (its JPush SDK is not served): the module that
// React Native creates from JPushPackage. It keeps the React context while one exists and tracks
// whether the app is in the foreground.
package cn.jiguang.plugins.push;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class JPushModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
  public static ReactApplicationContext reactContext;
  public static boolean isAppForeground = false;

  public JPushModule(ReactApplicationContext reactApplicationContext) {
    super(reactApplicationContext);
    reactContext = reactApplicationContext;
    reactApplicationContext.addLifecycleEventListener(this);
  }

  @Override
  public String getName() {
    return "JPushModule";
  }

  @Override
  public void onCatalystInstanceDestroy() {
    if (reactContext == getReactApplicationContext()) reactContext = null;
  }

  @Override
  public void onHostResume() {
    isAppForeground = true;
  }

  @Override
  public void onHostPause() {
    isAppForeground = false;
  }

  @Override
  public void onHostDestroy() {
    isAppForeground = false;
  }
}
