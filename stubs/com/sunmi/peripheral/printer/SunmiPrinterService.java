// Stand-in for the Sunmi printer library's SunmiPrinterService: the device's printer service,
// reached through the binder the bind returned (the printer is a device, not rebuilt here).
package com.sunmi.peripheral.printer;

import android.os.IInterface;

public interface SunmiPrinterService extends IInterface {
}
