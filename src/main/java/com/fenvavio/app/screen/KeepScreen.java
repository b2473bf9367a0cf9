package com.fenvavio.app.screen;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps an activity's screen on, or lets it go off again; window flags change on the UI thread.
 */
public class KeepScreen {

  public static void setKeepScreen(final Activity activity, final boolean keepOn) {
    if (activity == null) {
      return;
    }
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (keepOn) {
          activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
          activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
      }
    });
  }
}
