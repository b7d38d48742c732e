// Stand-in for FTDI's D2XX Java binding (com.ftdichip.ftd2xx): an FT232R chip whose serial line is a
// TCP connection to a port on the loopback address. Whatever listens there plays the device behind the chip.
// Once open, a thread reads the connection into the receive queue, as the driver does; its end is an unplug.
package com.ftdichip.ftd2xx;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;

public class Device {

    final int tcpPort;
    private Socket socket;
    private final Port port = new Port();
    private final ArrayList<FTD2XXListener> listeners = new ArrayList<FTD2XXListener>();
    private final ArrayDeque<Byte> received = new ArrayDeque<Byte>();
    private boolean lost;
    private final InputStream inputStream = new InputStream() {
        @Override
        public int read() throws IOException {
            return Device.this.read();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return Device.this.read(b, off, len);
        }

        @Override
        public int available() throws IOException {
            return getReceiveQueueStatus();
        }
    };

    Device(int tcpPort) {
        this.tcpPort = tcpPort;
    }

    /**
     * This stub always reports FT232R, whatever listens on the port; the real binding reports the
     * type of the chip it finds.
     */
    public DeviceType getType() {
        return DeviceType.FT_DEVICE_232R;
    }

    public DeviceDescriptor getDeviceDescriptor() {
        return new DeviceDescriptor();
    }

    public EEPROM getEEPROM() {
        return new EEPROM();
    }

    public void open() throws FTD2xxException {
        try {
            socket = new Socket(InetAddress.getLoopbackAddress(), tcpPort);
        } catch (IOException ex) {
            throw new FTD2xxException("Cannot open device: " + ex.getMessage());
        }
        Thread driver = new Thread("FTDI device on port " + tcpPort) {
            @Override
            public void run() {
                byte[] b = new byte[4096];
                try {
                    for (int n; (n = socket.getInputStream().read(b)) >= 0;) {
                        synchronized (received) {
                            for (int i = 0; i < n; i++) {
                                received.add(b[i]);
                            }
                            received.notifyAll();
                        }
                    }
                } catch (IOException ex) {
                }
                synchronized (received) {
                    lost = true;
                    received.notifyAll();
                }
                for (FTD2XXListener l : listeners) {
                    l.onConnectionLost(Device.this);
                }
            }
        };
        driver.setDaemon(true);
        driver.start();
    }

    public Port getPort() {
        return port;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void addFTD2XXListener(FTD2XXListener listener) {
        listeners.add(listener);
    }

    /**
     * The bytes waiting in the receive queue; once they are read, a lost device has none.
     */
    public int getReceiveQueueStatus() throws FTD2xxException {
        synchronized (received) {
            if (lost && received.isEmpty()) {
                throw new FTD2xxException("Device lost");
            }
            return received.size();
        }
    }

    public int read() throws FTD2xxException {
        byte[] b = new byte[1];
        read(b, 0, 1);
        return b[0] & 0xff;
    }

    /**
     * Reads at least one byte from the receive queue, waiting for it.
     */
    public int read(byte[] b, int off, int len) throws FTD2xxException {
        synchronized (received) {
            while (getReceiveQueueStatus() == 0) {
                try {
                    received.wait();
                } catch (InterruptedException ex) {
                    throw new FTD2xxException("Interrupted");
                }
            }
            int n = 0;
            while (n < len && !received.isEmpty()) {
                b[off + n++] = received.remove();
            }
            return n;
        }
    }

    public void write(int b) throws FTD2xxException {
        write(new byte[] { (byte) b });
    }

    public void write(byte[] b) throws FTD2xxException {
        write(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) throws FTD2xxException {
        synchronized (received) {
            if (lost) {
                throw new FTD2xxException("Device lost");
            }
        }
        try {
            socket.getOutputStream().write(b, off, len);
        } catch (IOException ex) {
            throw new FTD2xxException(ex.getMessage());
        }
    }

    /**
     * This and the four methods below do nothing in this stub. Bit-bang mode, transfer sizes and
     * latency have no effect, and a purge leaves the receive queue as it is. The real binding
     * passes each call through the D2XX driver to the chip.
     */
    public void setBitBangMode(int mask, BitBangMode mode) throws FTD2xxException {
    }

    public void setUSBParameters(int inTransferSize, int outTransferSize) throws FTD2xxException {
    }

    public void setLatencyTimer(int ms) throws FTD2xxException {
    }

    public void purgeReceiveBuffer() throws FTD2xxException {
    }

    public void purgeTransmitBuffer() throws FTD2xxException {
    }
}
