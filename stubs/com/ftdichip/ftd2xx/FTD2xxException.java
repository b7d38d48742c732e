// Stand-in for FTDI's D2XX Java binding (com.ftdichip.ftd2xx): an error of the device or its connection.
package com.ftdichip.ftd2xx;

import java.io.IOException;

public class FTD2xxException extends IOException {

    public FTD2xxException(String message) {
        super(message);
    }
}
