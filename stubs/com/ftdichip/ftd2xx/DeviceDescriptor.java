// Stand-in for FTDI's D2XX Java binding (com.ftdichip.ftd2xx): the USB strings of the DECT monitor's chip.
package com.ftdichip.ftd2xx;

public class DeviceDescriptor {

    public String getManufacturer() {
        return "Velnevo";
    }

    public String getManufacturerID() {
        return "VN";
    }

    public String getProductDescription() {
        return "DECT Monitor";
    }
}
