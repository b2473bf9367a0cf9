/*
 * Hosts a React Native app in a single activity, but only after the user accepts a privacy notice
 * whose acceptance is saved in the activity's own preferences. Until then the launch layout stays
 * up behind a pair of dialogs. Accepting shows the splash screen, builds the ReactInstanceManager
 * with Hermes and either a downloaded or a packaged JS bundle, and then starts the background
 * services and the built-in printer binding. Lifecycle, back, key, intent, focus, configuration
 * and activity-result events are passed on to that manager. Runtime permission results are held in
 * a callback and handed to React Native on the next resume.
 */
package com.fenvavio.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvavio.app.component.CommonDialog;
import com.fenvavio.app.ezvizview.EzvizViewPackage;
import com.fenvavio.app.react_native_iflytek.RCTSpeechSynthesizerPackage;
import com.fenvavio.app.react_native_restart.ReactInstanceHolder;
import com.fenvavio.app.react_native_restart.RestartPackage;
import com.fenvavio.app.react_native_starter.ActivityStarterReactPackage;
import com.fenvavio.app.screen.RCTSwitchFullScreenPackage;
import com.fenvavio.app.service.KeepAliveService;
import com.fenvavio.app.service.WorkService;
import com.fenvavio.app.toast.RNToastPackage;
import com.facebook.hermes.reactexecutor.HermesExecutor;
import com.facebook.hermes.reactexecutor.HermesExecutorFactory;
import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.soloader.SoLoader;
import com.mattermost.networkclient.RCTOkHttpClientFactory;
import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.InnerPrinterException;
import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;
import com.swmansion.reanimated.ReanimatedPackage;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity, ReactInstanceHolder {

  private ReactRootView mReactRootView;
  private ReactInstanceManager mReactInstanceManager;
  private final int OVERLAY_PERMISSION_REQ_CODE = 1;
  /**
   * The default branding, switched in onCreate by package name; it sets the dialog wording, the
   * length of the highlighted policy title and which privacy URL is opened.
   */
  private String appName = "街顺";
  private boolean isJieshun = true;
  private CommonDialog privacyDialog;
  private CommonDialog secondDialog;
  private SharedPreferences.Editor editor;
  private String wsbPrivacyUrl = "https://e.delivery-app.example/PrivacyPolicy.html";
  private String jieshunPrivacyUrl = "https://api.delivery-app.example/JsPrivacyPolicy.html";
  /**
   * Stores the printer's connection state and service in AppCache so other code can reach the
   * printer, and clears both on disconnect.
   */
  private final InnerPrinterCallback innerPrinterCallback = new InnerPrinterCallback() {
    @Override
    protected void onConnected(SunmiPrinterService service) {
      AppCache.setIsConnectedSunmi(true);
      AppCache.setSunmiPrinterService(service);
    }

    @Override
    protected void onDisconnected() {
      AppCache.setIsConnectedSunmi(false);
      AppCache.setSunmiPrinterService(null);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Passing null means the superclass restores no saved instance state, so every launch starts
    // from the launch layout.
    super.onCreate(null);
    setContentView(R.layout.launch_screen);
    // Only this package name selects the alternate app name; every other package keeps the
    // default.
    if ("cn.cainiaoshicai.crm".equals(getPackageName())) {
      appName = "外送帮";
      isJieshun = false;
    }
    // Must come after the branding fields are set, because the dialogs built here read appName and
    // isJieshun.
    checkIfAgreePrivacy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The manager exists only after privacy consent, so lifecycle calls before that are skipped.
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onHostPause(this);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onHostResume(this, this);
    }

    // A permission result saved by onRequestPermissionsResult is delivered here, once, after the
    // activity is back in front.
    if (mPermissionsCallback != null) {
      mPermissionsCallback.invoke();
      mPermissionsCallback = null;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the keep-alive service started in initService, so it does not outlive the activity.
    stopService(new Intent(this, KeepAliveService.class));
    if (mReactRootView != null) {
      mReactRootView.unmountReactApplication();
      mReactRootView = null;
    }
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onHostDestroy(this);
    }
    // Unbinds the printer callback that initSunmiService bound.
    unInitSunmiService();
  }

  @Override
  public ReactInstanceManager getReactInstanceManager() {
    return mReactInstanceManager;
  }

  @Override
  public void invokeDefaultOnBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
      mReactInstanceManager.showDevOptionsDialog();
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
  }

  @SuppressLint("MissingSuperCall")
  @Override
  protected void onNewIntent(Intent intent) {
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onNewIntent(intent);
    } else {
      super.onNewIntent(intent);
    }
  }

  /**
   * Prefers a bundle stored in app storage under the current version code, e.g. version 42 gives
   * filesDir/42.android/42.android.bundle, so a new install never loads a bundle kept from an
   * older version.
   */
  private @Nullable String getJSBundleFile() {
    try {
      String path = getFilesDir().getAbsolutePath();
      int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
      path = path + "/" + versionCode + ".android/" + versionCode + ".android.bundle";
      File file = new File(path);
      if (file.exists() && file.isFile()) {
        return path;
      }
    } catch (Exception ignored) {}
    return "assets://index.android.bundle";
  }

  private void checkIfAgreePrivacy() {
    try {
      // getPreferences uses a file private to this activity, so the consent flag is read and
      // written only here.
      SharedPreferences preferences = getPreferences(MODE_PRIVATE);
      boolean ifAgreePrivacy = preferences.getBoolean("ifAgreePrivacy", false);
      if (ifAgreePrivacy) {
        SplashScreen.show(MainActivity.this);
        initReactNative();
        initService();
      } else {
        initPrivacyDialog();
        initSecondDialog();
        privacyDialog.show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initPrivacyDialog() {
    privacyDialog = new CommonDialog(MainActivity.this);
    privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    privacyDialog.setContentView(R.layout.common_dialog);
    // Accepting saves the flag, then runs the same startup as a returning user who has already
    // agreed.
    privacyDialog.setYesOnclickListener("同意并继续", new CommonDialog.yesButtonOnclickListener() {

      @Override
      public void onYesClick() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        editor = preferences.edit();
        editor.putBoolean("ifAgreePrivacy", true);
        // commit writes synchronously, so the flag is stored before startup begins.
        editor.commit();
        privacyDialog.dismiss();
        SplashScreen.show(MainActivity.this);
        initReactNative();
        initService();
      }
    });
    // Declining does not exit at once; it switches to the second dialog.
    privacyDialog.setNoOnclickListener("不同意", new CommonDialog.noButtonOnclickListener() {
      @Override
      public void onNoClick() {
        privacyDialog.dismiss();
        secondDialog.show();
      }
    });
    privacyDialog.setMessageOnclickListener(new CommonDialog.messageOnclickListener() {
      @Override
      public void messageClick(String url) {
        if (url != null && !url.isEmpty()) {
        }
      }
    });

    privacyDialog.setTitle("隐私协议指引");

    String privacyTip = "您的信任对我们非常重要，我们深知个人信息对您的重要性，我们将按法律法规要求，" +
            "采取相应安全保护措施，尽力保护您的个人信息安全可控。鉴于此，我们制定本《" + appName + "隐私政策》（以下简称“本政策/本隐私政策”）"
            + "并提醒您：在使用“" + appName + "”及相关服务（定义同《" + appName + "用户协议》）前，请务必仔细阅读并透彻理解本《隐私政策》，在" +
            "确认充分理解并同意后，按照指引！作出您的适当选择。\n" +
            "\n" +
            "•本应用会遵循隐私政策收集、使用您的信息，但不会仅因您同意本隐私政策而采用强制捆绑的方式一揽子收集个人信息。\n" +
            "•当您使用或开启相关功能或使用服务时，为实现功能、服务所必需，我们会收集、使用相关信息。除非是为实现基本业务功能或根据法律法规要求所必需的必要信息，您均可以拒绝提供且不影响其他功能或服务。我们将在隐私政策中逐项说明哪些是必要信息。";

    // 创建SpannableStringBuilder对象
    SpannableStringBuilder spannable = new SpannableStringBuilder();
    spannable.append(privacyTip);
    // 第一个《…隐私政策》的位置，应用名长度不同，结束位置不同
    int linkStart = 73;
    // From 73, an end of 81 covers eight characters: 《, the two-character name, 隐私政策 and 》. The
    // three-character name needs one more, so the end moves to 82.
    int linkEnd = isJieshun ? 81 : 82;
    // Tapping the highlighted title opens the privacy policy in WebViewActivity.
    spannable.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View view) {
        // 点击事件处理逻辑
        startWebView();
      }

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // 设置文本颜色
        ds.setColor(Color.parseColor("#ff28ce6c"));
      }
    }, linkStart, linkEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    // 添加需要加粗的部分到 SpannableStringBuilder 中
    int boldStart = 73;
    int boldEnd = isJieshun ? 81 : 82;
    spannable.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    privacyDialog.setMessage(spannable);
    Objects.requireNonNull(privacyDialog.getWindow()).setBackgroundDrawableResource(R.drawable.dialog_shape);
    // Not cancelable, so back or an outside tap cannot dismiss the dialog without a choice.
    privacyDialog.setCancelable(false);
  }

  private void initSecondDialog() {
    secondDialog = new CommonDialog(MainActivity.this);
    secondDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    secondDialog.setContentView(R.layout.common_dialog);
    // Lets the user go back to the first dialog instead of leaving.
    secondDialog.setYesOnclickListener("查看协议", new CommonDialog.yesButtonOnclickListener() {
      @Override
      public void onYesClick() {
        secondDialog.dismiss();
        privacyDialog.show();
      }
    });
    secondDialog.setNoOnclickListener("仍不同意", new CommonDialog.noButtonOnclickListener() {
      @Override
      public void onNoClick() {

        // Declining a second time closes the activity and ends the process, so the app cannot be
        // used without consent.
        secondDialog.dismiss();
        finish();
        System.exit(0);
      }
    });
    secondDialog.setTitle("您需要同意本隐私协议政策，才能正常继续使用" + appName);

    String second = "若您不同意本隐私协议政策，很遗憾我们将无法为您提供服务";
    // 创建SpannableStringBuilder对象
    SpannableStringBuilder s = new SpannableStringBuilder();
    s.append(second);
    // 设置文本颜色为灰色
    int secondStart = 0;
    // 27 is the full length of the message, so the whole text is gray.
    int secondEnd = 27;
    ForegroundColorSpan noColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
    s.setSpan(noColorSpan, secondStart, secondEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    secondDialog.setMessage(s);
    Objects.requireNonNull(secondDialog.getWindow()).setBackgroundDrawableResource(R.drawable.dialog_shape);
    secondDialog.setCancelable(false);
  }

  private void startWebView(){
    // Picks the policy page that matches the branding chosen in onCreate.
    String url = wsbPrivacyUrl;
    if(isJieshun) url = jieshunPrivacyUrl;
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
  }

  private void initReactNative(){
    // Native libraries must be set up before Hermes or React Native load their own libraries.
    SoLoader.init(this, false);
    mReactRootView = new ReactRootView(this);

    List<ReactPackage> packages = new PackageList(getApplication()).getPackages();
    // Packages that cannot be auto-linked yet can be added manually here, for example:
    packages.add(new RCTSpeechSynthesizerPackage());
    packages.add(new RestartPackage());
    packages.add(new RNToastPackage());
    packages.add(new ActivityStarterReactPackage());
    packages.add(new EzvizViewPackage());
    packages.add(new RCTSwitchFullScreenPackage());
    // The override reads the field each time it is called, so it returns the manager built further
    // down rather than the null that is there now.
    packages.add(new ReanimatedPackage() {
      @Override
      public ReactInstanceManager getReactInstanceManager(ReactApplicationContext reactContext) {
        return mReactInstanceManager;
      }
    });
    // Either an absolute file path or an assets URI; setJSBundleFile accepts both.
    final @Nullable String bundleFile = getJSBundleFile();
    // Loads the Hermes native library before the HermesExecutorFactory below needs it.
    HermesExecutor.loadLibrary();
    if (bundleFile == null) {
      mReactInstanceManager =
              ReactInstanceManager.builder()
                      .setApplication(getApplication())
                      .setCurrentActivity(this)
                      .setBundleAssetName("index.android.bundle")
                      .setJSMainModulePath("index")
                      .addPackages(packages)
                      .setUseDeveloperSupport(false)
                      .setJavaScriptExecutorFactory(new HermesExecutorFactory())
                      .setInitialLifecycleState(LifecycleState.RESUMED)
                      .build();
    } else {
      mReactInstanceManager =
              ReactInstanceManager.builder()
                      .setApplication(getApplication())
                      .setCurrentActivity(this)
                      .setJSBundleFile(bundleFile)
                      .setJSMainModulePath("index")
                      .addPackages(packages)
                      .setUseDeveloperSupport(false)
                      .setJavaScriptExecutorFactory(new HermesExecutorFactory())
                      .setInitialLifecycleState(LifecycleState.RESUMED)
                      .build();
    }
    // The module name must match the component name registered by the JS bundle.
    mReactRootView.startReactApplication(mReactInstanceManager, "wsb", null);
    // Replaces the launch layout shown in onCreate.
    setContentView(mReactRootView);
  }

  private void initService() {
    Intent serviceIntent = new Intent(this, KeepAliveService.class);
    // From Android O onward a background app must start the keep-alive service as a foreground
    // service.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      startForegroundService(serviceIntent);
    } else {
      startService(serviceIntent);
    }
    startService(new Intent(this, WorkService.class));
    // Posting defers this work until after the current main-thread message, by which time the
    // React manager has been built.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(()->{
      ReactNativeFlipper.initializeFlipper(this.getApplication(), mReactInstanceManager);
      OkHttpClientProvider.setOkHttpClientFactory(new RCTOkHttpClientFactory());
      initSunmiService();
    });
  }

  /**
   * Binding is asynchronous; the result arrives through innerPrinterCallback, and a failure is
   * only printed.
   */
  private void initSunmiService() {
    try {
      InnerPrinterManager.getInstance().bindService(this, innerPrinterCallback);
    } catch (InnerPrinterException e) {
      e.printStackTrace();
    }
  }

  private void unInitSunmiService() {
    try {
      InnerPrinterManager.getInstance().unBindService(this, innerPrinterCallback);
    } catch (InnerPrinterException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBackPressed() {
    // Lets React Native handle back first; it calls invokeDefaultOnBackPressed if JS does not
    // handle it.
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onBackPressed();
    } else {
      super.onBackPressed();
    }
  }

  @Nullable
  private PermissionListener mPermissionListener;
  private Callback mPermissionsCallback;

  @Override
  public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
    // The listener is kept until a result arrives; below Android M no request is made, so it is
    // never called.
    mPermissionListener = listener;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestPermissions(permissions, requestCode);
    }
  }

  @Override
  public void onRequestPermissionsResult(
          final int requestCode, final String[] permissions, final int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The result is wrapped rather than delivered at once, and onResume invokes it.
    mPermissionsCallback =
            new Callback() {
              @Override
              public void invoke(Object... args) {
                // A listener that returns false stays set and can receive later results.
                if (mPermissionListener != null
                        && mPermissionListener.onRequestPermissionsResult(
                        requestCode, permissions, grantResults)) {
                  mPermissionListener = null;
                }
              }
            };
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onWindowFocusChange(hasFocus);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (mReactInstanceManager != null) {
      mReactInstanceManager.onConfigurationChanged(this, newConfig);
    }
  }
}
