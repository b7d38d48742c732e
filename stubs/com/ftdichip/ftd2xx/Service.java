// Stand-in for FTDI's D2XX Java binding (com.ftdichip.ftd2xx): lists the plugged devices.
// With the system property ftd2xx.port set, one device is plugged: the DECT monitor played by
// whatever listens on that loopback TCP port. Without it, no device.
package com.ftdichip.ftd2xx;

public class Service {

    private static Device device;

    public static synchronized Device[] listDevices() throws FTD2xxException {
        String port = System.getProperty("ftd2xx.port");
        if (port == null) {
            return new Device[0];
        }
        if (device == null || device.tcpPort != Integer.parseInt(port)) {
            device = new Device(Integer.parseInt(port));
        }
        return new Device[] { device };
    }
}
