// Stand-in for the JPush SDK's CmdMessage (the SDK is not served here).
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {
  public int cmd;
  public int errorCode;
  public String msg;
  public Bundle extra = new Bundle();
}
