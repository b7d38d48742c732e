// Stand-in for FTDI's D2XX Java binding (com.ftdichip.ftd2xx): the constant this project uses.
package com.ftdichip.ftd2xx;

public enum FlowControl {
    NONE
}
