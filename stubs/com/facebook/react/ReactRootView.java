// Stand-in for React Native's ReactRootView: the view that would show the JavaScript app. Starting
// it makes the manager create the React context with every package's modules.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
  private String moduleName;

  public ReactRootView(Context context) {
    super(context);
  }

  public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
    this.moduleName = moduleName;
    reactInstanceManager.attachRootView();
  }

  public void unmountReactApplication() {
  }

  public String getJSModuleName() {
    return moduleName;
  }
}
