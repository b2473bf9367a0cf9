package com.fenvavio.app;

import android.os.Handler;

import com.sunmi.peripheral.printer.SunmiPrinterService;

/**
 * Process-wide state: the speech module's handler, which push messages are posted to, and the
 * Sunmi printer connection that MainActivity keeps in step with the binding.
 */
public class AppCache {
  static boolean isConnectedSunmi;
  static SunmiPrinterService sunmiPrinterService;
  private static Handler handler;

  public static void setIsConnectedSunmi(boolean isConnected) {
    isConnectedSunmi = isConnected;
  }

  public static void setSunmiPrinterService(SunmiPrinterService service) {
    sunmiPrinterService = service;
  }

  public static void setHandler(Handler speechHandler) {
    handler = speechHandler;
  }

  public static Handler getHandler() {
    return handler;
  }
}
