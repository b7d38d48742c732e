/*
 * Runs a DECTMonitor against a DevicePeer on the loopback interface: the commands it writes,
 * stopping its reader, how firmware loading fails, and counting when no device opens.
 * loadSitelFirmware blocks on the device, so it runs on an executor while the test plays the other
 * end.
 */
package com.velnevo.dectmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velnevo.DevicePeer;
import com.velnevo.thread.StopableThread;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DECTMonitorTest {

    @Test
    public void sendCommandWritesTheCommandAndACarriageReturn() throws Exception {
        DevicePeer peer = new DevicePeer();
        DECTMonitor monitor = new DECTMonitor(peer.open());
        monitor.sendCommand("rssi on");
        // Eight bytes: the seven characters of the command and the carriage return.
        assertEquals("rssi on\r", new String(peer.read(8)));
    }

    /** A monitor with its reader ended, as programming wants it. */
    private static DECTMonitor stopped(DevicePeer peer) throws IOException {
        DECTMonitor monitor = new DECTMonitor(peer.open());
        StopableThread reader = monitor.reader;
        // Cancel comes first; waitThread then returns only once the thread has ended, which
        // isAlive confirms.
        reader.cancelThread();
        reader.waitThread();
        assertFalse(reader.isAlive());
        return monitor;
    }

    @Test
    public void waitThreadReturnsOnceTheCancelledReaderHasEnded() throws Exception {
        stopped(new DevicePeer());
    }

    @Test
    public void programmingFailsWhenTheBootCodeOrTheEraseFails() throws Exception {
        DevicePeer peer = new DevicePeer();
        DECTMonitor monitor = stopped(peer);
        Future<Boolean> done = Executors.newSingleThreadExecutor().submit(() -> monitor.loadSitelFirmware(null, "topaz_mon.bin"));
        // Two bad checksum answers in a row make the boot code step give up, so loadSitelFirmware
        // returns false.
        for (int attempt = 0; attempt < 2; attempt++) {
            peer.bootCode(256, new byte[] { 0x55, 2, 2, 2, 2, 2, 2 });
        }
        assertFalse(done.get(10, TimeUnit.SECONDS));
        assertEquals(0, peer.in.available());   // no erase

        done = Executors.newSingleThreadExecutor().submit(() -> monitor.loadSitelFirmware(null, "topaz_mon.bin"));
        // This time the answer 0 is accepted and programming goes on: it sends two bytes, takes
        // one, sends one more and then reads the reply.
        peer.bootCode(256, new byte[] { 0 });
        peer.read(2);
        peer.out.write(0);
        peer.read(1);
        peer.out.write("EEEEEEEEEE".getBytes());   // never 'C'
        assertFalse(done.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void aMonitorThatCannotBeOpenedIsNotCounted() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The port belongs to a socket that is closed next, so opening fails, and that device is
        // not counted.
        System.setProperty("ftd2xx.port", Integer.toString(closed.getLocalPort()));
        closed.close();
        assertEquals(0, new DECTMonitorFinder().getNumberOfDevices());
    }
}
