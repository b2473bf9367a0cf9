// Stand-in for the iFlytek SDK's SpeechUtility: keeps the settings it is given (no app id check).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
  private static SpeechUtility sUtility;
  private final String params;

  private SpeechUtility(String params) {
    this.params = params;
  }

  public static SpeechUtility createUtility(Context context, String params) {
    sUtility = new SpeechUtility(params);
    return sUtility;
  }
}
