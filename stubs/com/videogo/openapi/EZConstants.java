// Stand-in for the Ezviz SDK's EZConstants: the playback message codes EZPlayer sends its handler.
package com.videogo.openapi;

public class EZConstants {
  public static class EZPlaybackConstants {
    public static final int MSG_REMOTEPLAYBACK_PLAY_FINISH = 201;
    public static final int MSG_REMOTEPLAYBACK_PLAY_SUCCUSS = 205;
    public static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;
  }
}
