// Stand-in for SoLoader: native libraries can't be loaded on the JVM, so init does nothing.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
  public static void init(Context context, boolean nativeExopackage) {
  }
}
