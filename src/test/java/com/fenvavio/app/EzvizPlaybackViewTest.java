/*
 * Exercises EzvizPlaybackView through its manager the way React Native would. Each test starts
 * from a consenting MainActivity with a view already playing. It then drives the view with props,
 * commands, player messages and host lifecycle changes, and checks the status, the host window's
 * keep-screen flag and the events sent to JavaScript.
 */
package com.fenvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.fenvavio.app.ezvizview.EzvizPlaybackView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The playback view as React Native uses it: created by its manager, given props and commands. */
@RunWith(RobolectricTestRunner.class)
public class EzvizPlaybackViewTest {
  /**
   * A ten-minute playback window in epoch milliseconds: END − START is 600,000, so progress p maps
   * to START + p × 600,000.
   */
  private static final long START = 1_700_000_000_000L;
  private static final long END = START + 600_000;

  private ActivityController<MainActivity> controller;
  private ReactContext react;
  private ViewManager<EzvizPlaybackView> manager;
  private EzvizPlaybackView view;

  /**
   * Gives every prop as JavaScript would, numbers as doubles, with currentPlay true. It then
   * reports the surface as created and drains the main looper, so playback has started before each
   * test.
   */
  @Before
  @SuppressWarnings("unchecked")
  public void createAndPlay() {
    controller = Host.launch(true);
    react = Host.react(controller.get());
    manager = react.getViewManager("EzvizPlaybackView");
    // 7 is the React tag; the first test checks that every playback event carries it as viewId.
    view = manager.createView(7, new ThemedReactContext((ReactApplicationContext) react, controller.get()));
    Map<String, Object> props = new HashMap<>();
    props.put("deviceSerial", "D123");
    props.put("channelNo", 2.0);
    props.put("startTime", String.valueOf(START));
    props.put("endTime", String.valueOf(END));
    props.put("verifyCode", "ABCDEF");
    props.put("accessToken", "token");
    props.put("index", 4.0);
    props.put("recordId", "r1");
    props.put("currentPlay", true);
    manager.updateProperties(view, props);
    SurfaceView surface = (SurfaceView) view.getChildAt(0);
    view.surfaceCreated(surface.getHolder());
    Host.idle();
  }

  private boolean keepsScreenOn() {
    // True while FLAG_KEEP_SCREEN_ON is set on the host activity's window.
    return (controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
  }

  @Test
  public void playbackStartsAndReportsSnapshotAndProgress() {
    assertEquals(view.STATUS_PLAY, view.mStatus);
    assertTrue(react.getSentEvents().stream().filter(e -> e.name.startsWith("onPlayback")).allMatch(e -> e.viewId == 7));
    assertEquals(1, Host.events(react, "onPlaybackSuccess").size());
    File snapshot = new File(controller.get().getFilesDir(), "ezviz/r1_D123_2.jpeg");
    assertTrue(snapshot.exists());
    assertEquals("file://" + snapshot.getAbsolutePath(), Host.last(react, "onPlaybackImagePath").getString("imageFilePath"));
    assertEquals(0.0, Host.last(react, "onPlaybackProgress").getDouble("progress"), 0);
    assertTrue(keepsScreenOn());
    assertTrue(manager.getExportedCustomDirectEventTypeConstants().containsKey("onPlaybackProgress"));

    // Seek to half and resume, then advance one second of main-looper time for the next progress
    // tick: 0.5 × 600,000 = 300,000 ms past START.
    manager.receiveCommand(view, "seekPlayback", JavaOnlyArray.of(0.5));
    manager.receiveCommand(view, "resumePlayback", null);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(0.5, Host.last(react, "onPlaybackProgress").getDouble("progress"), 1e-9);
    assertEquals(START + 300_000, Host.last(react, "onPlaybackProgress").getDouble("currentTime"), 0);

    // Stopping clears the keep-screen flag that playback set.
    manager.receiveCommand(view, "stopPlayback", null);
    Host.idle();
    assertEquals(view.STATUS_STOP, view.mStatus);
    assertFalse(keepsScreenOn());
  }

  @Test
  public void progressResumesWithTheHost() {
    // A host pause and resume must keep the progress ticks going, so one more event arrives after
    // one further second.
    controller.pause().resume();
    int before = Host.events(react, "onPlaybackProgress").size();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(before + 1, Host.events(react, "onPlaybackProgress").size());
  }

  @Test
  public void failureAndFinishReachJavaScript() {
    // A play-fail message carrying an ErrorInfo stops playback. The failed event copies the code
    // and description, sends an empty solution and echoes index 4 from the props.
    ErrorInfo error = new ErrorInfo();
    error.errorCode = 400035;
    error.description = "verify code wrong";
    view.handleMessage(Message.obtain(null, EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL, error));
    ReadableMap failed = Host.last(react, "onPlaybackFailed");
    assertEquals(400035, failed.getInt("errorCode"));
    assertEquals("verify code wrong", failed.getString("description"));
    assertEquals("", failed.getString("solution"));
    assertEquals(4, failed.getInt("index"));
    assertEquals(view.STATUS_STOP, view.mStatus);

    // A new code restarts the stopped playback.
    manager.receiveCommand(view, "updateVerifyCode", JavaOnlyArray.of("GHIJKL"));
    Host.idle();
    assertEquals(2, Host.events(react, "onPlaybackSuccess").size());

    // A finish message sends one finish event and leaves the view paused, not stopped.
    view.handleMessage(Message.obtain(null, EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_FINISH));
    assertEquals(1, Host.events(react, "onPlaybackFinish").size());
    assertEquals(view.STATUS_PAUSE, view.mStatus);
  }

  @Test
  public void hostDestroyReleasesThePlayer() {
    // Destroying the host stops and releases the player, and a later startPlayback then sends no
    // new success event.
    controller.pause().stop().destroy();
    assertEquals(view.STATUS_STOP, view.mStatus);
    int before = Host.events(react, "onPlaybackSuccess").size();
    view.startPlayback();
    Host.idle();
    assertEquals(before, Host.events(react, "onPlaybackSuccess").size());
  }
}
