/*
 * Shows toasts that JavaScript asks for, posting each one to the UI thread.
 */
package com.fenvavio.app.toast;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

/**
 * React Native module "RNToast": shows an Android toast; duration is Toast.LENGTH_SHORT or
 * Toast.LENGTH_LONG.
 */
public class RNToastModule extends ReactContextBaseJavaModule {

  public RNToastModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void show(final String message, final int duration) {
    // React methods are called off the UI thread, so creating and showing the toast is posted to
    // it.
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The application context lets a toast appear when there is no current activity, and the
        // duration is passed to Toast.makeText unchecked.
        Toast.makeText(getReactApplicationContext(), message, duration).show();
      }
    });
  }

  @NonNull
  @Override
  public String getName() {
    return "RNToast";
  }
}
