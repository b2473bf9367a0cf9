/*
 * Test helpers that launch MainActivity with a chosen privacy consent, reach its React context and
 * read the events it sent to JavaScript. They drain the main looper so posted work has run before
 * assertions.
 */
package com.fenvavio.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity as the launcher does, and reads what reached JavaScript. */
public class Host {
  public static ActivityController<MainActivity> launch(boolean agreed) {
    Context app = RuntimeEnvironment.getApplication();
    // Written with commit, not apply, so consent is on disk before onCreate reads it. The file
    // name matches what activity.getPreferences uses, the activity's class name.
    app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putBoolean("ifAgreePrivacy", agreed).commit();
    // setup drives create, start and resume, starting from a main launcher intent.
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
        Intent.makeMainActivity(new ComponentName(app, MainActivity.class))).setup();
    idle();
    return controller;
  }

  public static ReactContext react(MainActivity activity) {
    return activity.getReactInstanceManager().getCurrentReactContext();
  }

  /**
   * Returns the data of every event with this name, in sending order, or an empty list when none
   * was sent.
   */
  public static List<Object> events(ReactContext context, String name) {
    List<Object> found = new ArrayList<>();
    for (ReactContext.SentEvent event : context.getSentEvents()) {
      if (event.name.equals(name)) found.add(event.data);
    }
    return found;
  }

  public static ReadableMap last(ReactContext context, String name) {
    List<Object> found = events(context, name);
    // Throws when no such event was sent, so a missing event fails the test.
    return (ReadableMap) found.get(found.size() - 1);
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** A JavaScript promise: what the module settled it with. */
  public static class Result implements Promise {
    public Object value;
    public String code;

    @Override
    public void resolve(Object value) {
      this.value = value;
    }

    /**
     * reject keeps only the code and drops the message.
     */
    @Override
    public void reject(String code, String message) {
      this.code = code;
    }
  }
}
