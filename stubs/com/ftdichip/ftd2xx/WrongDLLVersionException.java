// Stand-in for FTDI's D2XX Java binding (com.ftdichip.ftd2xx): the native driver's version is wrong.
// The stand-in has no native driver and never throws it.
package com.ftdichip.ftd2xx;

public class WrongDLLVersionException extends FTD2xxException {

    private final int installedVersion;
    private final int requiredVersion;

    public WrongDLLVersionException(int installedVersion, int requiredVersion) {
        super("Wrong D2XX driver version");
        this.installedVersion = installedVersion;
        this.requiredVersion = requiredVersion;
    }

    public int getInstalledVersion() {
        return installedVersion;
    }

    public int getRequiredVersion() {
        return requiredVersion;
    }
}
