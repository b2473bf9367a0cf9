// Stand-in for the Ezviz SDK's ErrorInfo (the camera cloud SDK is not served here).
package com.videogo.errorlayer;

public class ErrorInfo {
  public int errorCode;
  public String description;
  public String sulution;
}
