/*
 * Streams code to a device over an FTDI link using three byte-level handshakes built on
 * single-byte control codes (SOH, STX, ACK) and a one-byte checksum that the device echoes back.
 * sendBootCode pushes a small program with a length header and an XOR check, then switches the
 * port to 115200 baud, which VelnevoDevice relies on before calling sendFileSitel. sendFileSimple
 * and sendFileSitel cut an InputStream into fixed-size blocks. Each block is prefixed by its block
 * number or its target address and is verified by an additive checksum. The only shared state is
 * the Device passed to the constructor, and every method toggles RTS while it sends.
 */
package com.velnevo.usb;

import com.ftdichip.ftd2xx.Device;
import com.ftdichip.ftd2xx.FTD2xxException;
import com.velnevo.thread.Util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class FileDownloader {

    static Logger theLogger = Logger.getLogger(FileDownloader.class);
    private Device dev;

    public FileDownloader(Device dev) {
        this.dev = dev;
    }

    /**
     * Sends SOH plus a little-endian 16-bit length, waits for ACK, then writes each element while
     * folding its low byte into an XOR checksum that the device must echo back; for example, size
     * 300 gives the header 01 2C 01.
     */
    public void sendBootCode(int[] code) throws IOException, NoMICException {
        //SOH <len: 2 bytes>, then <d0: 1 byte> <d1: 1 byte> ..., answered by <checksum: 1 byte>
        byte SOH = 0x01;
        byte STX = 0x02;
        byte ACK = 0x06;
        int size = code.length;
        byte[] boot = new byte[3];
        int trycount = 1;
        // Allows at most two attempts: a matching echo breaks out before trycount++, so trycount
        // is 1 or 2 on success and reaches 3 only when both attempts fail.
        while (trycount <= 2) {
            theLogger.debug(String.format("Sending boot code(%d)", trycount));
            boot[0] = SOH;
                boot[1] = (byte) (size & 0xFF);
                boot[2] = (byte) ((size >> 8) & 0xFF);
            int stx = 0;
            try {
                // Drains pending STX bytes from the receive queue; the first byte that is not STX
                // stops the drain and is discarded, and an IOException here is reported as
                // NoMICException.
                while (dev.getReceiveQueueStatus() > 0) {
                    stx = dev.read();
                    if (stx != STX) {
                        break;
                    }
                }
            } catch (IOException ex) {
                throw new NoMICException();
            }
            byte predictedCRC = 0;
            dev.write(boot, 0, boot.length);
            int ack = 0;
            // Makes up to 9999 reads looking for ACK and skips any other byte; when they run out,
            // the whole call fails with IOException and no retry.
            int timeout = 10000;
            do {
                if (--timeout == 0) {
                    throw new IOException();
                }
                ack = dev.read();
            } while (ack != ACK);
            dev.getPort().setRTS(true);
            boolean led = false;
            for (int i = 0; i < size; i++) {
                if (size % 16 == 0) {
                    led = !led;
                    dev.getPort().setRTS(led);
                }
                predictedCRC ^= code[i];
                dev.write(code[i]);
            }
            dev.getPort().setRTS(false);
            // The single byte read here is compared with the XOR of the bytes sent, and equality
            // ends the attempt loop.
            byte crc = (byte) dev.read();
            if (crc == predictedCRC) {
                break;
            } else {
                int n = 0;
                // On a mismatch, rereads after 10 ms, up to 9 times; an STX followed by five more
                // STX bytes leads to a resend, while an STX followed by any other byte throws.
                while (crc != predictedCRC) {
                    n++;
                    if (n == 10) {
                        throw new IOException();
                    }
                    theLogger.error(String.format("Bad CRC %x != %x", crc, predictedCRC));
                    Util.Sleep(10);
                    crc = (byte) dev.read();
                    if (crc != STX) {
                        continue;
                    }
                    for (int i = 0; i < 5; i++) {
                        crc = (byte) dev.read();
                        if (crc != STX) {
                            throw new IOException();
                        }
                    }
                    theLogger.debug("Trying to resend the bootloader");
                    break;
                }
            }
            trycount++;
        }
        if (trycount > 2) {
            throw new IOException();
        }
        // ACK confirms the accepted code, and after a 20 ms pause the host port moves to 115200
        // baud for whatever is sent next.
        dev.write(ACK);
        Util.Sleep(20);
        dev.getPort().setBaudRate(115200);
    }

    /**
     * Waits for STX, then repeats SOH until a reply other than STX arrives, and that reply must be
     * ACK; the stream then goes out in 256-byte blocks, each preceded by its little-endian block
     * number (block 258 goes out as 02 01), and the transfer ends with FF FF.
     */
    public void sendFileSimple(InputStream is) throws FTD2xxException, IOException {
        byte SOH = 0x01;
        byte STX = 0x02;
        byte ACK = 0x06;
        byte[] endMarker = new byte[]{-1, -1};
        final int BLOCK_SIZE = 256;
        byte[] blockAddr = new byte[2];
        byte[] block = new byte[BLOCK_SIZE];
        int blocknb = 0;
        // A single countdown of 10000 reads covers the STX wait and, after being reset, the
        // SOH/ACK exchange.
        int timeout = 10000;
        while (true) {
            byte b = (byte) dev.read();
            if (b == STX) {
                timeout = 10000;
                byte crc;
                while (true) {
                    dev.write(SOH);
                    crc = (byte) dev.read();
                    if (--timeout == 0) {
                        throw new IOException();
                    }
                    if (crc != STX) {
                        break;
                    }
                }
                if (crc != ACK) {
                    theLogger.error("Did not receive ack");
                    throw new IOException();
                }
                boolean redLED = true;
                while (is.available() > 0) {
                    if ((blocknb % 100) == 0) {
                        theLogger.info("Sending block " + blocknb);
                    }
                    dev.getPort().setRTS(redLED);
                    redLED = !redLED;
                    blockAddr[0] = (byte) (blocknb & 0xff);
                    blockAddr[1] = (byte) ((blocknb >> 8) & 0xff);
                    dev.write(blockAddr);
                    byte checkSum = 0;
                    // InputStream.read returns -1 at end of stream, which becomes 0xFF, so a final
                    // block with 100 bytes left is padded with 156 bytes of 0xFF; the checksum is
                    // the byte sum modulo 256.
                    for (int x = 0; x < block.length; x++) {
                        block[x] = (byte) is.read();
                        checkSum += block[x];
                    }
                    dev.write(block);
                    crc = (byte) dev.read();
                    // Any mismatch aborts the whole transfer, and the message carries the block
                    // number, the echoed byte and the expected sum.
                    if (crc != checkSum) {
                        char c = (char) crc;
                        String s = String.format("Block %x: CRC: %d(%c) %d", blocknb, crc, c, checkSum);
                        theLogger.error(s);
                        throw new IOException(s);
                    }
                    blocknb++;
                }
                dev.write(endMarker);
                dev.getPort().setRTS(false);
                break;
            }
            if (--timeout == 0) {
                throw new IOException();
            }
        }
    }

    /**
     * The first block goes to address 0xf0000.
     */
    public void sendFileSitel(InputStream is) throws FTD2xxException, IOException {
        sendFileSitel(is, 0xf0000);
    }

    /**
     * Each 512-byte block is preceded by its target address as four big-endian bytes, and the
     * address then advances by 512: 0xf0000 goes out as 00 0F 00 00 and the next block targets
     * 0xf0200. End-of-stream padding works as in sendFileSimple.
     */
    public void sendFileSitel(InputStream is, int address) throws FTD2xxException, IOException {
        final int BLOCK_SIZE = 512;
        byte[] block = new byte[BLOCK_SIZE];
        byte[] blockAddr = new byte[4];
        boolean redLED = true;
        while (is.available() > 0) {
            // RTS flips once per block, starting high, and ends low after the loop.
            dev.getPort().setRTS(redLED);
            redLED = !redLED;
            theLogger.debug(String.format("Sending block to address %x", address));
            int repeat = 3;
            // read the block once so that a retry resends the same data
            byte checkSum = 0;
            for (int x = 0; x < block.length; x++) {
                block[x] = (byte) is.read();
                checkSum += block[x];
            }
            while (true) {
                blockAddr[0] = (byte) ((address >> 24) & 0xff);
                blockAddr[1] = (byte) ((address >> 16) & 0xff);
                blockAddr[2] = (byte) ((address >> 8) & 0xff);
                blockAddr[3] = (byte) (address & 0xff);
                dev.write(blockAddr);
                dev.write(block);
                byte crc = (byte) dev.read();
                if (crc != checkSum) {
                    String s = String.format("Block %x: CRC: %d %d", address, crc, checkSum);
                    theLogger.error(s);
                }
                // repeat counts down only on mismatches (3, 2, 1, 0), so a block is sent at most
                // three times; three bad echoes leave repeat at 0 for the throw below, while a
                // match on the third send leaves it at 1.
                if ((crc == checkSum) || (--repeat <= 0)) {
                    break;
                }
            }
            if (repeat <= 0) {
                throw new IOException();
            }
            address += BLOCK_SIZE;
        }
        dev.getPort().setRTS(false);
    }
}
