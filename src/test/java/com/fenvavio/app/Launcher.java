/*
 * Renders the launched app for a person to look at. The activity's views, and any showing dialog
 * over them, are printed as text and drawn into one bitmap.
 */
package com.fenvavio.app;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does (Robolectric is the Android host here), prints what the
 * screen shows and saves it as target/screen.png. It asserts nothing and is not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class Launcher {

  @Test
  public void launch() throws Exception {
    // Boolean.getBoolean reads the system property agreed, so without -Dagreed=true this is a
    // first start with the privacy dialog showing.
    MainActivity activity = Host.launch(Boolean.getBoolean("agreed")).get();
    View screen = activity.getWindow().getDecorView();
    System.out.println("== MainActivity");
    print(screen);
    // The bitmap takes the decor view's laid-out size, which the dp qualifiers in @Config fix.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    screen.draw(canvas);
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      View window = dialog.getWindow().getDecorView();
      System.out.println("== Dialog");
      print(window);
      // Alpha 128 of 255 dims the screen by about half before the dialog is drawn on top.
      canvas.drawColor(Color.argb(128, 0, 0, 0));
      // Centres the dialog: a 1000-pixel-wide screen and an 800-pixel dialog shift it right by
      // 100.
      canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
      window.draw(canvas);
    }
    File png = new File("target/screen.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality argument 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("== Saved " + png.getAbsolutePath());
  }

  /**
   * Walks the tree depth-first; a view that isn't VISIBLE hides its whole subtree, and buttons get
   * a [button] prefix.
   */
  private static void print(View view) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println((view instanceof Button ? "[button] " : "") + ((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
  }
}
