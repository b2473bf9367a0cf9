// Stand-in for the iFlytek SDK's SpeechUtility: it checks no app id.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
  public static SpeechUtility createUtility(Context context, String params) {
    return new SpeechUtility();
  }
}
