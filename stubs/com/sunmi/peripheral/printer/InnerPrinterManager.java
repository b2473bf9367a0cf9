// Stand-in for the Sunmi printer library's InnerPrinterManager: binds the device's printer service
// by its action and tells the callback; a callback is unbound only while it is bound.
package com.sunmi.peripheral.printer;

import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class InnerPrinterManager {
  public static final String PRINTER_PACKAGE = "com.sunmi.printerservice";
  public static final String ACTION_PRINTER_SERVICE = "com.sunmi.printerservice.PRINTER_SERVICE";
  private static final InnerPrinterManager INSTANCE = new InnerPrinterManager();
  private final Set<InnerPrinterCallback> bound = new HashSet<>();

  public static InnerPrinterManager getInstance() {
    return INSTANCE;
  }

  public boolean bindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
    if (context == null || callback == null) throw new InnerPrinterException("context or callback is null");
    Intent intent = new Intent(ACTION_PRINTER_SERVICE).setPackage(PRINTER_PACKAGE);
    boolean result = context.getApplicationContext().bindService(intent, callback.connection, Context.BIND_AUTO_CREATE);
    if (result) bound.add(callback);
    return result;
  }

  public void unBindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
    if (context == null || callback == null) throw new InnerPrinterException("context or callback is null");
    if (bound.remove(callback)) {
      context.getApplicationContext().unbindService(callback.connection);
    }
  }
}
