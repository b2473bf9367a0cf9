package com.fenvavio.app.react_native_restart;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

/**
 * React Native module "RNRestart": reloads React Native through the manager of the current
 * activity, which holds it as a ReactInstanceHolder.
 */
public class RestartModule extends ReactContextBaseJavaModule {

  public RestartModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void restart() {
    final Activity activity = getCurrentActivity();
    if (!(activity instanceof ReactInstanceHolder)) {
      return;
    }
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ((ReactInstanceHolder) activity).getReactInstanceManager().recreateReactContextInBackground();
      }
    });
  }

  @NonNull
  @Override
  public String getName() {
    return "RNRestart";
  }
}
