// Stand-in for FTDI's D2XX Java binding (com.ftdichip.ftd2xx): told when a device is unplugged.
package com.ftdichip.ftd2xx;

public interface FTD2XXListener {

    void onConnectionLost(Device d);
}
