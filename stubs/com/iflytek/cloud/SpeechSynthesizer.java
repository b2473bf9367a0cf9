// Stand-in for the iFlytek SDK's SpeechSynthesizer (a cloud speech service that can't be had
// here): init is reported to the InitListener, and each utterance begins and ends on the main
// looper without sound.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private Runnable speaking;

  private SpeechSynthesizer(InitListener listener) {
    handler.post(() -> listener.onInit(ErrorCode.SUCCESS));
  }

  public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
    return new SpeechSynthesizer(listener);
  }

  public boolean setParameter(String key, String value) {
    return true;
  }

  public int startSpeaking(String text, SynthesizerListener listener) {
    stopSpeaking();
    listener.onSpeakBegin();
    speaking = () -> {
      speaking = null;
      listener.onCompleted(null);
    };
    handler.post(speaking);
    return ErrorCode.SUCCESS;
  }

  public boolean isSpeaking() {
    return speaking != null;
  }

  public void stopSpeaking() {
    if (speaking != null) {
      handler.removeCallbacks(speaking);
      speaking = null;
    }
  }

  public boolean destroy() {
    stopSpeaking();
    return true;
  }
}
