// Stand-in for the Ezviz SDK's EZOpenSDK (camera devices and their cloud can't be had here): it
// keeps the access token and creates players.
package com.videogo.openapi;

public class EZOpenSDK {
  private static final EZOpenSDK INSTANCE = new EZOpenSDK();
  private String accessToken;

  public static EZOpenSDK getInstance() {
    return INSTANCE;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
    return new EZPlayer();
  }
}
