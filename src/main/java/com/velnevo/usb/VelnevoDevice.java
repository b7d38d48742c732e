/*
 * Base for objects that drive one FTDI device: it configures the port, sends text commands and
 * reflashes the attached chip, while subclasses supply startReader and stopReader. connect sets
 * CBUS bit-bang pins, 115200 baud 8N1 with no flow control and 64-byte USB transfers, then starts
 * the reader. loadSitelFirmware runs a fixed sequence: a DTR pulse, boot code at 9600 baud through
 * FileDownloader, a 'Z'/'C' handshake and then the firmware blocks at 115200 baud. d must be set,
 * as the one-argument constructor does, before any method here is used.
 */
package com.velnevo.usb;

import com.ftdichip.ftd2xx.BitBangMode;
import com.ftdichip.ftd2xx.DataBits;
import com.ftdichip.ftd2xx.Device;
import com.ftdichip.ftd2xx.FTD2xxException;
import com.ftdichip.ftd2xx.FlowControl;
import com.ftdichip.ftd2xx.Parity;
import com.ftdichip.ftd2xx.StopBits;
import com.velnevo.Sitel;
import com.velnevo.firmware.FirmwareBundle;
import com.velnevo.thread.Util;

import java.io.IOException;

import org.apache.log4j.Logger;

public abstract class VelnevoDevice {

    protected static Logger theLogger = Logger.getRootLogger();
    /**
     * Has the same upper bits 0111 as the other CBUS values used here, with all low bits 0; it is
     * the last setting applied after flashing.
     */
    protected static final int BBM_mask = 0b1110000;
    protected Device d;

    public VelnevoDevice() {
    }

    public VelnevoDevice(Device d) {
        this.d = d;
    }

    public Device getDevice() {
        return d;
    }

    public void connect() {
        try {
            // Differs from the 0b01110001 set before the reset in loadSitelFirmware only in the
            // two low bits.
            d.setBitBangMode(0b01110010, BitBangMode.CBUS);
            d.getPort().setBaudRate(115200);
            d.getPort().setFlowControl(FlowControl.NONE);
            d.getPort().setDataCharacteristics(DataBits.DATA_BITS_8, StopBits.STOP_BITS_1, Parity.NONE);
            int inTransfersize = 64;
            int outTransferSize = 64;
            d.setUSBParameters(inTransfersize, outTransferSize);
            Util.Sleep(300);
            startReader();
        } catch (FTD2xxException ex) {
            theLogger.error("Cannot connect to DECT monitor ", ex);
        }
    }

    public abstract void startReader();

    public abstract void stopReader();

    /**
     * Appends a carriage return and writes one byte at a time with 1 ms between bytes, using the
     * platform default charset; a write error is logged and the rest of the command is dropped.
     */
    public void sendCommand(String command) {
        String s = command + "\r";
        try {
            for (byte b : s.getBytes()) {
                d.write(b);
                Util.Sleep(1);
            }
        } catch (FTD2xxException ex) {
            theLogger.error("Cannot write ", ex);
        }
    }

    /**
     * Any failure while setting CBUS to 0xf0 or pulsing DTR is ignored without logging.
     */
    public void resetSitel() {
        try {
            d.setBitBangMode(0xf0, BitBangMode.CBUS);
            Util.Sleep(200);
            d.getPort().setDTR(true);
            d.getPort().setDTR(false);
        } catch (FTD2xxException ex) {
        }
    }

    /**
     * Returns true once the firmware has been sent and one reply byte read, and false after any
     * IOException, with boot-code errors logged first.
     */
    public boolean loadSitelFirmware(FirmwareBundle fb, String firmware) {
        try {
            d.setBitBangMode(0b01110001, BitBangMode.CBUS);
            // hardware reset 
            d.getPort().setDTR(true);
            d.getPort().setDTR(false);
            d.setBitBangMode(0b01110010, BitBangMode.CBUS);
            // Boot code goes at 9600 baud, and sendBootCode itself moves the port to 115200 when
            // it finishes.
            d.getPort().setBaudRate(9600);
            d.getPort().setFlowControl(FlowControl.NONE);
            d.getPort().setDataCharacteristics(DataBits.DATA_BITS_8, StopBits.STOP_BITS_1, Parity.NONE);
            int inTransfersize = 64;
            int outTransferSize = 64;
            d.setUSBParameters(inTransfersize, outTransferSize);
            Util.Sleep(300);
            FileDownloader fd = new FileDownloader(d);
            Sitel sitel = new Sitel();
            try {
                fd.sendBootCode(sitel.getBootLoaderCode());
            } catch (IOException ex) {
                theLogger.error("Cannot reset device: ", ex);
                return false;
            } catch (NoMICException ex) {
                theLogger.error("Cannot reset device: ", ex);
                return false;
            }
            // One reply byte is discarded between the two 'Z' bytes, and the device must then
            // answer with 'C' for the step logged as erase.
            d.write('Z');
            d.read();
            d.write('Z');
            byte v;
            int n = 0;
            // Reads at most ten bytes: reads that give -1 pass without logging, other bytes that
            // are not 'C' are logged, and the tenth miss throws.
            while (true) {
                if ((v = (byte) d.read()) != -1) {
                    if (v == 'C') {
                        break;
                    }
                    theLogger.error("Fail erase");
                }
                if (++n == 10) {
                    throw new IOException("Fail erase");
                }
            }
            theLogger.debug("Ready to send firmware");
            d.getPort().setBaudRate(115200);
            // Sets a 1 ms latency timer before the 512-byte blocks go to the default address.
            d.setLatencyTimer(1);
            fd.sendFileSitel(fb.getStream(firmware));
            // Sends 0xff after the last block and reads one byte back, then returns CBUS to
            // BBM_mask.
            d.write(0xff);
            d.read();
            d.setBitBangMode(BBM_mask, BitBangMode.CBUS);
            theLogger.debug("Rebooting ...");
            return true;
        } catch (IOException ex) {
            theLogger.error("Cannot program Topaz ", ex);
        }
        return false;
    }
}
