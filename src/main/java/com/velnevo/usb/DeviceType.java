/*
 * Gives each device kind a fixed integer code, with Unknown (255) as the fallback.
 */
package com.velnevo.usb;

public enum DeviceType {

    Charger_8_Channels(0),
    Charger_4_Channels(1),
    Topaz(2),
    DECTMonitor(3),
    Unknown(255);
    public final int value;

    DeviceType(int value) {
        this.value = value;
    }

    /**
     * Compares s exactly and case-sensitively with each constant's name; null or unmatched input
     * returns Unknown.
     */
    public static DeviceType parse(String s) {
        for (DeviceType d : values()) {
            if (d.toString().equals(s)) {
                return d;
            }
        }
        return Unknown;
    }
}
