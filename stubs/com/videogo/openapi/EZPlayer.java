// Stand-in for the Ezviz SDK's EZPlayer (no camera or cloud here): playback of a range "starts" at
// once and is reported to the handler as MSG_REMOTEPLAYBACK_PLAY_SUCCUSS; the position starts at
// the range's start and moves with seekPlayback; a capture writes a small placeholder JPEG.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class EZPlayer {
  private Handler handler;
  private String verifyCode;
  private Calendar osdTime;

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  public void setSurfaceHold(SurfaceHolder holder) {
  }

  public void setPlayVerifyCode(String verifyCode) {
    this.verifyCode = verifyCode;
  }

  public boolean startPlayback(Calendar startTime, Calendar stopTime) {
    osdTime = (Calendar) startTime.clone();
    if (handler != null) handler.sendEmptyMessage(EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_SUCCUSS);
    return true;
  }

  public boolean stopPlayback() {
    return true;
  }

  public boolean pausePlayback() {
    return true;
  }

  public boolean resumePlayback() {
    return true;
  }

  public void seekPlayback(Calendar time) {
    osdTime = (Calendar) time.clone();
  }

  public Calendar getOSDTime() {
    return osdTime;
  }

  public boolean openSound() {
    return true;
  }

  public int capturePicture(String path) {
    File file = new File(path);
    file.getParentFile().mkdirs();
    Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
    frame.eraseColor(Color.DKGRAY);
    try (FileOutputStream out = new FileOutputStream(file)) {
      frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
      return 0;
    } catch (IOException e) {
      return -1;
    }
  }

  public boolean release() {
    handler = null;
    return true;
  }
}
