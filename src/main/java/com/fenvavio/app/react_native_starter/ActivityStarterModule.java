/*
 * Lets JavaScript open a WebViewActivity on a given address, launched from whichever activity
 * React Native currently has in front.
 */
package com.fenvavio.app.react_native_starter;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.fenvavio.app.WebViewActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * React Native module "ActivityStarter": opens native screens from JavaScript.
 */
public class ActivityStarterModule extends ReactContextBaseJavaModule {

  public ActivityStarterModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void startWebView(String url) {
    Activity activity = getCurrentActivity();
    // With no current activity, as when the app is in the background, the request is dropped
    // without telling JavaScript.
    if (activity == null) {
      return;
    }
    Intent intent = new Intent(activity, WebViewActivity.class);
    // WebViewActivity reads this same "url" extra to choose its page.
    intent.putExtra("url", url);
    activity.startActivity(intent);
  }

  @NonNull
  @Override
  public String getName() {
    return "ActivityStarter";
  }
}
