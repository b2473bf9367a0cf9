// Stand-in for React Native's ReactInstanceManager, the host of the native modules: it keeps the
// packages, builds the ReactApplicationContext with every package's modules and view managers,
// and forwards the host's lifecycle to the context. There is no JavaScript engine behind it, so
// back presses go straight to the activity's default handler.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
  private final Application application;
  private final List<ReactPackage> packages;
  private final String jsBundleFile;
  private Activity currentActivity;
  private DefaultHardwareBackBtnHandler backBtnHandler;
  private ReactApplicationContext currentContext;

  ReactInstanceManager(Application application, Activity currentActivity, List<ReactPackage> packages, String jsBundleFile) {
    this.application = application;
    this.currentActivity = currentActivity;
    this.packages = packages;
    this.jsBundleFile = jsBundleFile;
  }

  public static ReactInstanceManagerBuilder builder() {
    return new ReactInstanceManagerBuilder();
  }

  public String getJSBundleFile() {
    return jsBundleFile;
  }

  public ReactContext getCurrentReactContext() {
    return currentContext;
  }

  void attachRootView() {
    if (currentContext == null) {
      createReactContext();
    }
  }

  /**
   * Rebuilds at once on the calling thread, even when no earlier context exists. React Native
   * rebuilds on a background thread and asserts that an initial context was started.
   */
  public void recreateReactContextInBackground() {
    if (currentContext != null) {
      currentContext.destroy();
    }
    createReactContext();
  }

  private void createReactContext() {
    ReactApplicationContext context = new ReactApplicationContext(application);
    context.onHostResume(currentActivity);
    for (ReactPackage reactPackage : packages) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        context.registerNativeModule(module);
      }
      for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
        context.registerViewManager(viewManager);
      }
    }
    currentContext = context;
  }

  public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
    currentActivity = activity;
    backBtnHandler = handler;
    if (currentContext != null) currentContext.onHostResume(activity);
  }

  public void onHostPause(Activity activity) {
    backBtnHandler = null;
    if (currentContext != null) currentContext.onHostPause();
  }

  public void onHostDestroy(Activity activity) {
    if (activity == currentActivity) currentActivity = null;
    if (currentContext != null) currentContext.onHostDestroy();
  }

  public void onBackPressed() {
    // No JavaScript handles the press, so it falls back to the host at once.
    DefaultHardwareBackBtnHandler handler = backBtnHandler;
    if (handler == null && currentActivity instanceof DefaultHardwareBackBtnHandler) {
      handler = (DefaultHardwareBackBtnHandler) currentActivity;
    }
    if (handler != null) handler.invokeDefaultOnBackPressed();
  }

  /**
   * Does nothing here, while React Native opens its developer menu when developer support is on.
   */
  public void showDevOptionsDialog() {
  }

  /**
   * This and the next two are ignored, while React Native passes each to the current context's
   * listeners.
   */
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
  }

  public void onNewIntent(Intent intent) {
  }

  public void onWindowFocusChange(boolean hasFocus) {
  }

  public void onConfigurationChanged(Context context, Configuration newConfig) {
  }

  /** Collects the builder's settings; only the packages, activity and bundle file are used. */
  public static class ReactInstanceManagerBuilder {
    private Application application;
    private Activity currentActivity;
    private String jsBundleFile;
    private final List<ReactPackage> packages = new ArrayList<>();

    public ReactInstanceManagerBuilder setApplication(Application application) {
      this.application = application;
      return this;
    }

    public ReactInstanceManagerBuilder setCurrentActivity(Activity activity) {
      this.currentActivity = activity;
      return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String bundleAssetName) {
      this.jsBundleFile = "assets://" + bundleAssetName;
      return this;
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
      this.jsBundleFile = jsBundleFile;
      return this;
    }

    public ReactInstanceManagerBuilder setJSMainModulePath(String jsMainModulePath) {
      return this;
    }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> reactPackages) {
      packages.addAll(reactPackages);
      return this;
    }

    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean useDeveloperSupport) {
      return this;
    }

    public ReactInstanceManagerBuilder setJavaScriptExecutorFactory(JavaScriptExecutorFactory factory) {
      return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState state) {
      return this;
    }

    /**
     * Builds without React Native's checks, which throw when no application is set or when neither
     * a bundle nor developer support is given.
     */
    public ReactInstanceManager build() {
      return new ReactInstanceManager(application, currentActivity, packages, jsBundleFile);
    }
  }
}
