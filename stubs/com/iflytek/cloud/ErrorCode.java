// Stand-in for the iFlytek SDK's ErrorCode (the cloud speech service can't be had here).
package com.iflytek.cloud;

public class ErrorCode {
  public static final int SUCCESS = 0;
}
