/*
 * Feeds JPush notifications to PushMessageService and calls the SpeechSynthesizer module as
 * JavaScript would. It then checks what the platform TextToSpeech shadow spoke, which voice is in
 * use, and which events reach JavaScript through the ReactContext. platformEngineInit fires the
 * latest engine's init listener by hand with a chosen status. Speech asked for earlier waits for
 * that status, and an ERROR status switches to the fallback engine. Pushed words are queued as
 * PLAY_VOICE messages on AppCache's handler, and events go out only while JPushModule holds a
 * React context.
 */
package com.fenvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import com.fenvavio.app.react_native_iflytek.RCTSpeechSynthesizerModule;
import com.fenvavio.app.service.PushMessageService;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import cn.jiguang.plugins.push.JPushModule;
import cn.jpush.android.api.NotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechAndPushTest {
  private final PushMessageService push = Robolectric.setupService(PushMessageService.class);

  /**
   * Drains the main looper after each arrival, so posted speech and event work has run before the
   * caller asserts.
   */
  private void arrive(String extras, int type) {
    NotificationMessage message = new NotificationMessage();
    message.notificationExtras = extras;
    message.notificationType = type;
    push.onNotifyMessageArrived(push, message);
    Host.idle();
  }

  private static void platformEngineInit(int status) {
    // Takes the newest engine, so a test must create one first, by a push or by init plus idle,
    // before calling this.
    shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(status);
    Host.idle();
  }

  @Test
  public void pushIsSpokenByThePlatformEngineAndReported() {
    ReactContext react = Host.react(Host.launch(true).get());
    arrive("{\"speak_word\":\"您有新订单\",\"timestamp\":0}", 0);
    platformEngineInit(TextToSpeech.SUCCESS);
    assertEquals("您有新订单", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    // A push-spoken message completes with from "" and index 0.1, unlike JavaScript calls, which
    // get their own from and index back.
    assertEquals("", Host.last(react, "onPlayComplete").getString("from"));
    assertEquals(0.1, Host.last(react, "onPlayComplete").getDouble("index"), 0);
    assertEquals("notificationArrived", ((ReadableMap) Host.events(react, "NotificationEvent").get(0)).getString("notificationEventType"));
  }

  @Test
  public void javaScriptSpeaksThroughThePlatformEngine() {
    ReactContext react = Host.react(Host.launch(true).get());
    RCTSpeechSynthesizerModule speech = (RCTSpeechSynthesizerModule) react.getNativeModule("SpeechSynthesizer");
    speech.init(new Host.Result());
    Host.idle();
    platformEngineInit(TextToSpeech.SUCCESS);
    Host.Result voice = new Host.Result();
    speech.useVoice(voice);
    // useVoice answers synchronously with the label of the engine that the init status chose.
    assertEquals("系统语音", voice.value);

    speech.speakVoice("订单已取消", "order", 3.0, new Host.Result());
    Host.idle();
    assertEquals("订单已取消", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    assertEquals("order", Host.last(react, "onPlayComplete").getString("from"));
    assertEquals(3.0, Host.last(react, "onPlayComplete").getDouble("index"), 0);
  }

  @Test
  public void javaScriptCallsWaitForTheEngine() {
    ReactContext react = Host.react(Host.launch(true).get());
    RCTSpeechSynthesizerModule speech = (RCTSpeechSynthesizerModule) react.getNativeModule("SpeechSynthesizer");
    Host.Result stopped = new Host.Result();
    // Before init, stopSpeakVoice resolves false at once.
    speech.stopSpeakVoice(stopped);
    assertEquals(false, stopped.value);
    // init only posts the engine's creation, so this message comes before any engine exists.
    speech.init(new Host.Result());
    speech.speakVoice("新订单", "early", 1.0, new Host.Result());
    Host.idle();
    platformEngineInit(TextToSpeech.SUCCESS);
    assertEquals("新订单", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    assertEquals("early", Host.last(react, "onPlayComplete").getString("from"));
  }

  @Test
  public void failedPlatformInitFallsBackToIflytek() {
    ReactContext react = Host.react(Host.launch(true).get());
    RCTSpeechSynthesizerModule speech = (RCTSpeechSynthesizerModule) react.getNativeModule("SpeechSynthesizer");
    speech.init(new Host.Result());
    Host.idle();
    platformEngineInit(TextToSpeech.ERROR);
    Host.Result voice = new Host.Result();
    speech.useVoice(voice);
    assertEquals("讯飞语音", voice.value);

    speech.speakVoice("请及时接单", "xf", 2.0, new Host.Result());
    Host.idle();
    // The fallback engine reports completion through the same onPlayComplete event.
    assertEquals("xf", Host.last(react, "onPlayComplete").getString("from"));

    // A JS message interrupts the current one and is reported when it ends, ahead of the queue.
    speech.speakVoice("一", "a", 1.0, new Host.Result());
    // dispatchMessage runs the handler at once, as a push would, queueing 二 with no from. subList
    // drops the xf completion from above, so the expected a, c, "" shows c finishing ahead of the
    // queued push.
    AppCache.getHandler().dispatchMessage(Message.obtain(null, VoiceAction.PLAY_VOICE, "二"));
    speech.speakVoice("三", "c", 3.0, new Host.Result());
    Host.idle();
    List<Object> done = Host.events(react, "onPlayComplete");
    List<Object> from = new ArrayList<>();
    for (Object map : done.subList(1, done.size())) from.add(((ReadableMap) map).getString("from"));
    assertEquals(List.of("a", "c", ""), from);
  }

  @Test
  public void pushQueuesPlayCountTimesUnlessStale() {
    List<Object> queued = new ArrayList<>();
    // A replacement handler records PLAY_VOICE payloads instead of speaking them, so counts can be
    // read straight after each arrival.
    AppCache.setHandler(new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        if (msg.what == VoiceAction.PLAY_VOICE) queued.add(msg.obj);
      }
    });
    // Timestamps are in seconds. A message 5 seconds old queues 'a' three times, and one 120
    // seconds old drops 'b' entirely.
    long now = System.currentTimeMillis() / 1000;
    arrive("{\"speak_word\":\"a\",\"play_count\":3,\"timestamp\":" + (now - 5) + "}", 0);
    assertEquals(3, queued.size());
    arrive("{\"speak_word\":\"b\",\"play_count\":2,\"timestamp\":" + (now - 120) + "}", 0);
    assertEquals(3, queued.size());
    // A timestamp of 0 is not treated as stale, play_count 0 still queues once, and extras without
    // speak_word queue nothing.
    arrive("{\"speak_word\":\"c\",\"play_count\":0,\"timestamp\":0}", 0);
    arrive("{\"title\":\"no words\"}", 0);
    assertEquals(List.of("a", "a", "a", "c"), queued);
  }

  @Test
  public void eventsReachJavaScriptOnlyWithAReactContext() {
    ActivityController<MainActivity> controller = Host.launch(true);
    ReactContext react = Host.react(controller.get());
    // Type 1 goes out as LocalNotificationEvent. Null extras with type 0 still give a
    // NotificationEvent.
    arrive("{}", 1);
    arrive(null, 0);
    push.onConnected(push, true);
    assertEquals(1, Host.events(react, "LocalNotificationEvent").size());
    assertEquals(1, Host.events(react, "NotificationEvent").size());
    assertTrue(((ReadableMap) Host.events(react, "ConnectEvent").get(0)).getBoolean("connectEnable"));

    // Opened while the app is in the background: the app is brought to the front first.
    controller.pause().stop();
    push.onNotifyMessageOpened(push, new NotificationMessage());
    assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    assertEquals("notificationOpened", Host.last(react, "NotificationEvent").getString("notificationEventType"));

    // With the static context cleared, connect and arrival events are dropped without an
    // exception, though JPushHelper.sendEvent uses that context directly. The counts stay at 1 and
    // 2: the earlier arrival plus the open.
    JPushModule.reactContext = null;
    push.onConnected(push, false);
    arrive("{}", 0);
    assertEquals(1, Host.events(react, "ConnectEvent").size());
    assertEquals(2, Host.events(react, "NotificationEvent").size());
  }
}
