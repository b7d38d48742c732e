/*
 * Callbacks for detection, opening and loss; detection passes a Velnevo, the others an FTDI
 * Device.
 */
package com.velnevo.usb;

import com.ftdichip.ftd2xx.Device;

public interface VelnevoDeviceListener {

    void onDeviceDetected(Velnevo d);

    void onDeviceOpen(Device d);

    void onDeviceLost(Device d);
}
