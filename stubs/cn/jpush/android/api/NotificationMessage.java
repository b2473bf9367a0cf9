// Stand-in for the JPush SDK's NotificationMessage (the SDK is not served here).
package cn.jpush.android.api;

public class NotificationMessage {
  public String msgId;
  public String notificationTitle;
  public String notificationContent;
  public String notificationExtras;
  public int notificationType;

  @Override
  public String toString() {
    return "NotificationMessage{msgId=" + msgId + ", title=" + notificationTitle + ", extras=" + notificationExtras + "}";
  }
}
