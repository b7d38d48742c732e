/*
 * Callbacks for USB device detection, opening and loss, plus a report of installed versus required
 * DLL versions.
 */
package com.velnevo.usb;

import com.ftdichip.ftd2xx.Device;

public interface USBDeviceListener {

    void onUSBDeviceDetected(Velnevo d);

    void onUSBDeviceOpen(Device d);

    void onUSBDeviceLost(Device d);

    void onWrongDLLVersion(int installedVersion, int requiredVersion);
}
