// Stand-in for the Sunmi printer library's InnerPrinterCallback: told when the device's printer
// service connects or goes away.
package com.sunmi.peripheral.printer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class InnerPrinterCallback {
  final ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      onConnected(() -> binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      onDisconnected();
    }
  };

  protected abstract void onConnected(SunmiPrinterService service);

  protected abstract void onDisconnected();
}
