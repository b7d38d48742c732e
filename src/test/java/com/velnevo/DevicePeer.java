package com.velnevo;

import com.ftdichip.ftd2xx.Device;
import com.ftdichip.ftd2xx.Service;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Plays the device behind the FTDI stand-in: the other end of its loopback connection.
 */
public class DevicePeer {
    private final ServerSocket server;
    public DataInputStream in;
    public OutputStream out;

    public DevicePeer() throws IOException {
        // Port 0 takes any free port; the socket listens on loopback only, with a backlog of one.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The device opened through Service connects to this port, so the peer must be built
        // before open; a newer peer takes the property over.
        System.setProperty("ftd2xx.port", Integer.toString(server.getLocalPort()));
    }

    /** Opens the stand-in's device as the program does, and takes its connection. */
    public Device open() throws IOException {
        Device d = Service.listDevices()[0];
        d.open();
        accept();
        return d;
    }

    public void accept() throws IOException {
        Socket socket = server.accept();
        // A read that gets no byte for ten seconds throws instead of hanging the test.
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    public byte[] read(int n) throws IOException {
        byte[] b = new byte[n];
        // Blocks until all n bytes have come; an early end of stream throws.
        in.readFully(b);
        return b;
    }

    /** Plays the boot ROM for one try: takes the header, ACKs it, takes the code and gives the answer. */
    public void bootCode(int length, byte[] answer) throws IOException {
        read(3);
        out.write(6);
        read(length);
        out.write(answer);
    }
}
