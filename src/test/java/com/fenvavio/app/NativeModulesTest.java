/*
 * Looks up native modules by the names JavaScript uses on the ReactContext that MainActivity's
 * React Native host built, calls them as JavaScript would, and checks their effects on the
 * activity, the toast shadow and started intents. Promise results land in Host.Result, whose value
 * and code the tests read. Calls whose work is posted need Host.idle() before that check.
 */
package com.fenvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.Toast;

import com.fenvavio.app.react_native_restart.RestartModule;
import com.fenvavio.app.react_native_starter.ActivityStarterModule;
import com.fenvavio.app.screen.RCTSwitchFullScreenModule;
import com.fenvavio.app.toast.RNToastModule;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The small modules, as JavaScript finds them in the React Native that MainActivity started. */
@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {

  @Test
  public void fullScreenSwitchesOrientationAndBars() {
    MainActivity activity = Host.launch(true).get();
    RCTSwitchFullScreenModule module = (RCTSwitchFullScreenModule) Host.react(activity).getNativeModule("RCTSwitchFullScreen");
    Host.Result landscape = new Host.Result();
    module.switchToLandscape(landscape);
    // The orientation change and the resolve happen only once the posted work is drained, so the
    // asserts come after idle.
    Host.idle();
    assertEquals(true, landscape.value);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

    Host.Result portrait = new Host.Result();
    module.switchToPortrait(portrait);
    Host.idle();
    assertEquals(true, portrait.value);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
  }

  @Test
  public void fullScreenRejectsWithoutActivity() {
    ActivityController<MainActivity> controller = Host.launch(true);
    RCTSwitchFullScreenModule module = (RCTSwitchFullScreenModule) Host.react(controller.get()).getNativeModule("RCTSwitchFullScreen");
    // The module is taken while the activity lives, then the activity is paused, stopped and
    // destroyed, so the call below finds no activity to change.
    controller.pause().stop().destroy();
    Host.Result result = new Host.Result();
    module.switchToLandscape(result);
    // The rejection is checked with no idle, so it happens inside the call: code "error" is set
    // and the promise never gets a value.
    assertEquals("error", result.code);
    assertNull(result.value);
  }

  @Test
  public void restartRecreatesReactNative() {
    MainActivity activity = Host.launch(true).get();
    ReactContext before = Host.react(activity);
    ((RestartModule) before.getNativeModule("RNRestart")).restart();
    Host.idle();
    ReactContext after = Host.react(activity);
    // Restart swaps in a new context whose modules are new instances too, so any module reference
    // taken before a restart goes stale.
    assertNotSame(before, after);
    assertNotSame(before.getNativeModule("RNToast"), after.getNativeModule("RNToast"));
  }

  @Test
  public void toastShowsTextAndDuration() {
    MainActivity activity = Host.launch(true).get();
    ((RNToastModule) Host.react(activity).getNativeModule("RNToast")).show("已接单", Toast.LENGTH_LONG);
    Host.idle();
    assertEquals("已接单", ShadowToast.getTextOfLatestToast());
    assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
  }

  @Test
  public void activityStarterOpensWebView() {
    MainActivity activity = Host.launch(true).get();
    ((ActivityStarterModule) Host.react(activity).getNativeModule("ActivityStarter")).startWebView("https://example.com/help");
    Intent started = shadowOf(activity).getNextStartedActivity();
    // No idle is needed because the module starts WebViewActivity directly, passing the address in
    // the "url" extra.
    assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("https://example.com/help", started.getStringExtra("url"));
  }
}
