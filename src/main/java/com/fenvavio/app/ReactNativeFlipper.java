/*
 * Provides a static hook, called during the activity's service startup, whose empty body does
 * nothing with its arguments.
 */
package com.fenvavio.app;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactNativeFlipper {
  public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
  }
}
