// Stand-in for FTDI's D2XX Java binding (com.ftdichip.ftd2xx): the EEPROM that holds the device descriptor.
package com.ftdichip.ftd2xx;

public class EEPROM {

    public DeviceDescriptor readDeviceDescriptor() throws FTD2xxException {
        return new DeviceDescriptor();
    }
}
