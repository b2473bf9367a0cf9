// Stand-in for jpush-react-native's JLogger: logs to logcat.
package cn.jiguang.plugins.push.common;

import android.util.Log;

public class JLogger {
  public static void d(String message) {
    Log.d("JPushModule", message);
  }
}
