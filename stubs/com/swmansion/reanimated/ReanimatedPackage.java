// Stand-in for Reanimated's ReanimatedPackage: its native animation runtime can't run on the JVM,
// so it gives no modules; the app overrides getReactInstanceManager to hand it its manager.
package com.swmansion.reanimated;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class ReanimatedPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

  public ReactInstanceManager getReactInstanceManager(ReactApplicationContext reactContext) {
    return null;
  }
}
