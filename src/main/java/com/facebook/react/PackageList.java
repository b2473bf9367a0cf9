/*
 * Lists the React Native packages the host loads, the splash-screen package and then the JPush
 * package, as new instances on each call.
 */
package com.facebook.react;

import android.app.Application;

import cn.jiguang.plugins.push.JPushPackage;

import org.devio.rn.splashscreen.SplashScreenReactPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's autolinked packages (React Native's build generates this list from package.json).
 */
public class PackageList {
  private final Application application;

  public PackageList(Application application) {
    this.application = application;
  }

  public List<ReactPackage> getPackages() {
    // Copying into an ArrayList gives callers a growable list, because Arrays.asList alone is
    // fixed-size.
    return new ArrayList<>(Arrays.<ReactPackage>asList(
      new SplashScreenReactPackage(),
      new JPushPackage()
    ));
  }
}
