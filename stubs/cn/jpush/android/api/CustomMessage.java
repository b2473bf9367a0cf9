// Stand-in for the JPush SDK's CustomMessage (the SDK is not served here).
package cn.jpush.android.api;

public class CustomMessage {
  public String messageId;
  public String title;
  public String message;
  public String extra;
}
