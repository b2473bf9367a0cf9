/*
 * Exposes two promise-based calls to React Native JavaScript under the name RCTSwitchFullScreen.
 * One switches the current activity to portrait with visible system bars, the other to full-screen
 * landscape with hidden bars. Both first look up the current activity and reject the promise if
 * there is none. They then apply the window changes on the UI thread and resolve with true after
 * issuing them.
 */
package com.fenvavio.app.screen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

public class RCTSwitchFullScreenModule extends ReactContextBaseJavaModule {
  /**
   * getName returns this, so JavaScript reaches the module only under this exact string.
   */
  private final String NAME = "RCTSwitchFullScreen";
  private final ReactApplicationContext reactApplicationContext;

  public RCTSwitchFullScreenModule(ReactApplicationContext reactContext) {
    super(reactContext);
    reactApplicationContext = reactContext;
  }

  @ReactMethod
  public void switchToPortrait(Promise promise) {
    Activity activity = reactApplicationContext.getCurrentActivity();
    if (activity == null) {
      promise.reject("error", "getCurrentActivity is null");
      return;
    }
    Window window = activity.getWindow();
    View decorView = window.getDecorView();
    // The controller is built on the calling bridge thread but is used only inside the UI-thread
    // runnable below.
    WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decorView);
    // Orientation and inset changes must run on the main thread, and the promise is resolved there
    // after they are issued, so an awaiting caller continues only after the switch has been
    // requested.
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // true lays content out inside the system bars again, undoing the edge-to-edge drawing set
        // by switchToLandscape.
        WindowCompat.setDecorFitsSystemWindows(window, true);
        controller.show(WindowInsetsCompat.Type.systemBars());
        promise.resolve(true);
      }
    });
  }

  @ReactMethod
  public void switchToLandscape(Promise promise) {
    Activity activity = reactApplicationContext.getCurrentActivity();
    if (activity == null) {
      promise.reject("error", "getCurrentActivity is null");
      return;
    }
    Window window = activity.getWindow();
    View decorView = window.getDecorView();
    WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decorView);
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // false lets the app draw behind the system bar area, so the space freed by hiding the
        // bars is filled by content.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        controller.hide(WindowInsetsCompat.Type.systemBars());
        // Bars that the user swipes in appear only transiently and hide again, so full screen
        // stays the resting state.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        promise.resolve(true);
      }
    });
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }
}
