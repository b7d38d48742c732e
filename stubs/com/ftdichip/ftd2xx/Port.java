// Stand-in for FTDI's D2XX Java binding (com.ftdichip.ftd2xx): the serial port settings of a device.
// The loopback connection has no line settings: each one is accepted and changes nothing.
package com.ftdichip.ftd2xx;

public class Port {

    public void setBaudRate(int baudRate) throws FTD2xxException {
    }

    public void setFlowControl(FlowControl flowControl) throws FTD2xxException {
    }

    public void setDataCharacteristics(DataBits dataBits, StopBits stopBits, Parity parity) throws FTD2xxException {
    }

    public void setDTR(boolean on) throws FTD2xxException {
    }

    public void setRTS(boolean on) throws FTD2xxException {
    }
}
