/*
 * Checks MainActivity's start-up under Robolectric. It covers the privacy consent flow on first
 * start, and the React Native host, native modules, services and printer binding started after
 * consent. It also covers the bundle the activity loads and its back and permission handling.
 */
package com.fenvavio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fenvavio.app.component.CommonDialog;
import com.fenvavio.app.service.KeepAliveService;
import com.fenvavio.app.service.WorkService;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;

import cn.jiguang.plugins.push.JPushModule;

import org.devio.rn.splashscreen.SplashScreenModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * The Robolectric application, which records started and stopped services and service
   * connections for the assertions.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Returns the text of the TextView with this id in the dialog, and throws if the view is missing
   * or not a TextView.
   */
  private static String text(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  @Test
  public void firstStartShowsThePrivacyDialog() {
    // Before consent, the privacy dialog cannot be cancelled and names the policy in bold, with a
    // green clickable link over the same text. Nothing else starts: there is no React instance
    // manager and no service.
    MainActivity activity = Host.launch(false).get();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("隐私协议指引", text(dialog, R.id.title));
    assertEquals("同意并继续", text(dialog, R.id.dialog_ok));
    assertEquals("不同意", text(dialog, R.id.dialog_no));
    assertFalse(shadowOf(dialog).isCancelable());
    Spanned message = (Spanned) ((TextView) dialog.findViewById(R.id.message)).getText();
    StyleSpan bold = message.getSpans(0, message.length(), StyleSpan.class)[0];
    assertEquals(Typeface.BOLD, bold.getStyle());
    assertEquals("《街顺隐私政策》", message.subSequence(message.getSpanStart(bold), message.getSpanEnd(bold)).toString());
    ClickableSpan link = message.getSpans(0, message.length(), ClickableSpan.class)[0];
    assertEquals(message.getSpanStart(bold), message.getSpanStart(link));
    TextPaint paint = new TextPaint();
    link.updateDrawState(paint);
    assertEquals(Color.parseColor("#ff28ce6c"), paint.getColor());
    assertNull(activity.getReactInstanceManager());
    assertNull(shadowOf(app).getNextStartedService());
  }

  @Test
  public void agreeStoresConsentAndStartsReactNativeAndServices() {
    ActivityController<MainActivity> controller = Host.launch(false);
    MainActivity activity = controller.get();
    Dialog privacy = ShadowDialog.getLatestDialog();
    privacy.findViewById(R.id.dialog_ok).performClick();
    Host.idle();

    // Agreeing stores consent, swaps the privacy dialog for the splash dialog and builds a React
    // root for the JavaScript module wsb.
    assertFalse(privacy.isShowing());
    assertTrue(activity.getPreferences(0).getBoolean("ifAgreePrivacy", false));
    Dialog splash = ShadowDialog.getLatestDialog();
    assertTrue(splash.isShowing());
    ReactRootView root = (ReactRootView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals("wsb", root.getJSModuleName());
    ReactContext react = Host.react(activity);
    // Every package's module must be registered under its JavaScript name, including the
    // autolinked splash and push modules and the app's own.
    for (String name : new String[] {"SplashScreen", "JPushModule", "SpeechSynthesizer", "RNRestart", "RNToast",
        "ActivityStarter", "RCTSwitchFullScreen"}) {
      assertNotNull(name, react.getNativeModule(name));
    }
    assertNotNull(react.getViewManager("EzvizPlaybackView"));
    // The push module must hold the same React context the activity runs.
    assertSame(react, JPushModule.reactContext);
    // getNextStartedService pops in start order, so the keep-alive service is started before the
    // work service.
    assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    assertEquals(WorkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    // Consent also connects the printer service and stores it in AppCache.
    assertTrue(AppCache.isConnectedSunmi);
    assertNotNull(AppCache.sunmiPrinterService);

    // JavaScript hides the splash through the splash package's module.
    react.getNativeModule(SplashScreenModule.class).hide();
    Host.idle();
    assertFalse(splash.isShowing());

    // Destroying the activity stops the keep-alive service and leaves one unbound service
    // connection.
    controller.pause().stop().destroy();
    assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
  }

  @Test
  public void laterStartGoesStraightToReactNative() {
    MainActivity activity = Host.launch(true).get();
    // With consent already stored, no CommonDialog opens, and React Native starts at once with the
    // bundle shipped in the assets.
    assertFalse(ShadowDialog.getLatestDialog() instanceof CommonDialog);
    assertNotNull(Host.react(activity));
    assertEquals("assets://index.android.bundle", activity.getReactInstanceManager().getJSBundleFile());
  }

  @Test
  public void declineShowsSecondDialogThatLeadsBack() {
    Host.launch(false);
    Dialog privacy = ShadowDialog.getLatestDialog();
    // Declining swaps the privacy dialog for a second one, whose agree button returns to the
    // first.
    privacy.findViewById(R.id.dialog_no).performClick();
    Dialog second = ShadowDialog.getLatestDialog();
    assertFalse(privacy.isShowing());
    assertTrue(second.isShowing());
    assertEquals("您需要同意本隐私协议政策，才能正常继续使用街顺", text(second, R.id.title));
    assertEquals("仍不同意", text(second, R.id.dialog_no));
    // 仍不同意 ends the process with System.exit, which the test JVM must not reach.
    second.findViewById(R.id.dialog_ok).performClick();
    assertFalse(second.isShowing());
    assertTrue(privacy.isShowing());
  }

  @Test
  public void policyLinkOpensWebView() {
    MainActivity activity = Host.launch(false).get();
    TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
    Spanned text = (Spanned) message.getText();
    // Clicking the policy link starts WebViewActivity with the policy address as its url extra,
    // and that activity's WebView loads exactly that address.
    text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("https://api.delivery-app.example/JsPrivacyPolicy.html", started.getStringExtra("url"));

    WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
    android.webkit.WebView view = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(started.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
  }

  @Test
  public void downloadedBundleWinsOverTheAsset() throws Exception {
    // A bundle at files/1.android/1.android.bundle, even an empty one, is used instead of the
    // asset bundle.
    File bundle = new File(app.getFilesDir(), "1.android/1.android.bundle");
    bundle.getParentFile().mkdirs();
    assertTrue(bundle.createNewFile());
    MainActivity activity = Host.launch(true).get();
    assertEquals(bundle.getAbsolutePath(), activity.getReactInstanceManager().getJSBundleFile());
  }

  @Test
  public void backFallsBackToTheActivity() {
    MainActivity activity = Host.launch(true).get();
    // A back press ends with the activity finishing.
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void permissionResultRunsOnceOnNextResume() {
    ActivityController<MainActivity> controller = Host.launch(true);
    int[] calls = {0};
    String[] permissions = {android.Manifest.permission.CAMERA};
    controller.get().requestPermissions(permissions, 7, (code, names, results) -> {
      calls[0]++;
      return true;
    });
    // A result delivered while resumed is held: the callback runs on the next resume, exactly
    // once, and is then forgotten. The 0 in the results is PackageManager.PERMISSION_GRANTED.
    controller.get().onRequestPermissionsResult(7, permissions, new int[] {0});
    assertEquals(0, calls[0]);
    controller.pause().resume();
    assertEquals(1, calls[0]);
    controller.pause().resume();
    assertEquals(1, calls[0]);
  }
}
