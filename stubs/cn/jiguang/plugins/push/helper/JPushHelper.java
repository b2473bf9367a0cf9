// Stand-in for jpush-react-native's JPushHelper: turns the SDK's messages into maps for
// JavaScript, sends them as device events, and brings the app to the foreground.
package cn.jiguang.plugins.push.helper;

import android.content.Context;
import android.content.Intent;

import cn.jiguang.plugins.push.JPushModule;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class JPushHelper {
  public static void sendEvent(String eventName, WritableMap params) {
    JPushModule.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
  }

  public static WritableMap convertCustomMessage(CustomMessage message) {
    WritableMap map = Arguments.createMap();
    map.putString("messageID", message.messageId);
    map.putString("title", message.title);
    map.putString("content", message.message);
    map.putString("extras", message.extra);
    return map;
  }

  public static WritableMap convertNotificationToMap(String eventType, NotificationMessage message) {
    WritableMap map = Arguments.createMap();
    map.putString("notificationEventType", eventType);
    map.putString("messageID", message.msgId);
    map.putString("title", message.notificationTitle);
    map.putString("content", message.notificationContent);
    map.putString("extras", message.notificationExtras);
    return map;
  }

  public static WritableMap convertInAppMessageToMap(String eventType, NotificationMessage message) {
    WritableMap map = convertNotificationToMap(eventType, message);
    map.putString("inappEventType", eventType);
    return map;
  }

  public static WritableMap convertJPushMessageToMap(int type, JPushMessage message) {
    WritableMap map = Arguments.createMap();
    map.putInt("code", message.getErrorCode());
    map.putInt("sequence", message.getSequence());
    if (type == 3) {
      map.putString("alias", message.getAlias());
    } else {
      map.putString("tags", String.valueOf(message.getTags()));
    }
    return map;
  }

  public static void launchApp(Context context) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    if (intent == null) return;
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
