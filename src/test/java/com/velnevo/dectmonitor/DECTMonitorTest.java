package com.velnevo.dectmonitor;

import static org.junit.Assert.assertEquals;

import com.velnevo.DevicePeer;

import org.junit.Test;

public class DECTMonitorTest {

    @Test
    public void sendCommandWritesTheCommandAndACarriageReturn() throws Exception {
        DevicePeer peer = new DevicePeer();
        DECTMonitor monitor = new DECTMonitor(peer.open());
        monitor.sendCommand("rssi on");
        assertEquals("rssi on\r", new String(peer.read(8)));
    }
}
