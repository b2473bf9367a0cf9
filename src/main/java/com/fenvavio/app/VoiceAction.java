/*
 * Integer codes for voice actions: speaking a text message, starting or restarting speech engines,
 * and reporting speech status.
 */
package com.fenvavio.app;

public class VoiceAction {
  /** 播报文字消息 */
  public static final int PLAY_VOICE = 1;
  /** 初始化讯飞 */
  public static final int INIT_XUNFEI = 2;
  /** 初始化TTS */
  public static final int INIT_ANDROID_TTS = 3;
  /** 重新初始化TTS */
  public static final int RE_INIT_ANDROID_TTS = 4;

  /** 语音状态 */
  public static final int TTS_STATUS = 5;
}
