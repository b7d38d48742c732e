/*
 * Runs Telnetxfer against a one-shot server socket on loopback. The first execute sends two
 * command lines and collects the reply up to the prompt; in the second nothing more arrives, so it
 * must run out its timeout.
 */
package com.velnevo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class TelnetxferTest {

    @Test
    public void sendsCommandsAndReturnsWhatCameUntilTheEndOrTheTimeout() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The server takes one connection, reads two lines and writes a reply that ends in the
        // "OK>" prompt.
        Future<String> received = Executors.newSingleThreadExecutor().submit(() -> {
            Socket s = server.accept();
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            String commands = in.readLine() + "|" + in.readLine();
            s.getOutputStream().write("mode 2\r\nOK>".getBytes());
            return commands;
        });
        Telnetxfer telnet = new Telnetxfer(InetAddress.getLoopbackAddress().getHostAddress(), server.getLocalPort());
        telnet.execute(new String[] { "set mode 2", "show mode" }, "OK>", 5000);
        assertEquals("set mode 2|show mode", received.get());
        assertEquals("mode 2\r\nOK>", telnet.getResult());

        long start = System.currentTimeMillis();
        telnet.execute(new String[] { "reboot" }, "OK>", 700);
        // With nothing to read, execute returns only after the full 700 ms, and its result is
        // empty.
        assertTrue(System.currentTimeMillis() - start >= 700);
        assertEquals("", telnet.getResult());
        telnet.terminate();
    }
}
