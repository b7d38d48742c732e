/*
 * Runs each FileDownloader protocol against a DevicePeer on loopback, with the download on an
 * executor while the test reads what was sent and writes the answers. sendBootCode sends a header,
 * waits for ACK, sends the code and checks an XOR answer. sendFileSitel sends addressed 512-byte
 * blocks checked by a byte sum. sendFileSimple waits for the loader, then sends numbered 256-byte
 * blocks and an end marker. Failures must surface as an IOException within 10 seconds.
 */
package com.velnevo.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velnevo.DevicePeer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

/**
 * Downloads to a loopback peer playing the boot ROM, through the FTDI stand-in.
 */
public class FileDownloaderTest {
    private DevicePeer peer;
    private FileDownloader downloader;
    /**
     * 600 bytes, each i * 3 wrapped to a byte, so the blocks' contents differ.
     */
    private final byte[] file = new byte[600];

    @Before
    public void open() throws Exception {
        peer = new DevicePeer();
        downloader = new FileDownloader(peer.open());
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) (i * 3);
        }
    }

    private interface Download {
        void run() throws Throwable;
    }

    /**
     * Any Throwable is wrapped in an Exception so the Callable can throw it; the original then
     * becomes the cause of the ExecutionException's cause.
     */
    private static Future<Object> background(Download download) {
        return Executors.newSingleThreadExecutor().submit(() -> {
            try {
                download.run();
            } catch (Throwable t) {
                throw new Exception(t);
            }
            return null;
        });
    }

    /** The download ends, in time, with an IOException. */
    private static void fails(Future<Object> done) throws Exception {
        try {
            // A download that never ends makes get throw TimeoutException, which fails the test.
            done.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException ex) {
            assertTrue(ex.getCause().getCause() instanceof IOException);
            return;
        }
        // Reaching this line means the download ended without an error.
        throw new AssertionError("no error");
    }

    private static byte sum(byte[] b, int from) {
        // Byte addition wraps modulo 256, as a one-byte checksum does.
        byte sum = 0;
        for (int i = from; i < b.length; i++) {
            sum += b[i];
        }
        return sum;
    }

    /** The file from an offset, in a block padded with 0xFF. */
    private byte[] block(int from, int size) {
        byte[] b = new byte[size];
        // Pads with 0xFF: block(512, 512) holds the last 88 file bytes followed by 424 bytes of
        // 0xFF.
        Arrays.fill(b, (byte) -1);
        System.arraycopy(file, from, b, 0, Math.min(size, file.length - from));
        return b;
    }

    @Test
    public void sendBootCodeAnswersItsChecksumAndResendsAfterABadOne() throws Exception {
        Future<Object> done = background(() -> downloader.sendBootCode(new int[] { 1, 2, 0xff, 4 }));
        for (int attempt = 0; attempt < 2; attempt++) {
            // The header is 1, 4, 0 for four code bytes, and the code byte 0xff goes out as -1.
            assertArrayEquals(new byte[] { 1, 4, 0 }, peer.read(3));
            peer.out.write(6);
            assertArrayEquals(new byte[] { 1, 2, -1, 4 }, peer.read(4));
            // first a bad checksum and the boot ROM's STX burst, then the right one
            peer.out.write(attempt == 0 ? new byte[] { 0x55, 2, 2, 2, 2, 2, 2 } : new byte[] { 1 ^ 2 ^ -1 ^ 4 });
        }
        // After the right checksum the downloader answers with ACK, 6.
        assertEquals(6, peer.in.read());
        done.get();
    }

    @Test
    public void sendFileSitelSendsAddressedBlocksAndRetriesABadChecksum() throws Exception {
        Future<Object> done = background(() -> downloader.sendFileSitel(new ByteArrayInputStream(file)));
        byte[] first = peer.read(516);
        // Each block is 4 address bytes and 512 data bytes; the third address byte goes from 0 to
        // 2 as the offset moves by 512 (0x200), and 600 bytes take two blocks.
        assertArrayEquals(new byte[] { 0, 0x0f, 0, 0 }, Arrays.copyOf(first, 4));
        assertArrayEquals(block(0, 512), Arrays.copyOfRange(first, 4, 516));
        // A sum that is off by one makes it resend the same block.
        peer.out.write(sum(first, 4) + 1);
        assertArrayEquals(first, peer.read(516));
        peer.out.write(sum(first, 4));
        byte[] second = peer.read(516);
        assertArrayEquals(new byte[] { 0, 0x0f, 2, 0 }, Arrays.copyOf(second, 4));
        assertArrayEquals(block(512, 512), Arrays.copyOfRange(second, 4, 516));
        peer.out.write(sum(second, 4));
        done.get();
    }

    @Test
    public void sendFileSimpleWaitsForTheLoaderThenSendsNumberedBlocks() throws Exception {
        Future<Object> done = background(() -> downloader.sendFileSimple(new ByteArrayInputStream(file)));
        peer.out.write(new byte[] { 0x33, 2 });   // noise, then STX: ready
        assertEquals(1, peer.in.read());
        peer.out.write(2);                       // still busy: SOH again
        assertEquals(1, peer.in.read());
        peer.out.write(6);
        // 600 bytes fill three blocks of 256, the last one padded; each block starts with its
        // number and a 0.
        for (int n = 0; n < 3; n++) {
            byte[] b = peer.read(2 + 256);
            assertArrayEquals(new byte[] { (byte) n, 0 }, Arrays.copyOf(b, 2));
            assertArrayEquals(block(n * 256, 256), Arrays.copyOfRange(b, 2, b.length));
            peer.out.write(sum(b, 2));
        }
        // Two 0xFF bytes close the transfer.
        assertArrayEquals(new byte[] { -1, -1 }, peer.read(2));
        done.get();
    }

    @Test
    public void sendBootCodeFailsAfterTwoBadChecksumsOrWithoutAck() throws Exception {
        Future<Object> done = background(() -> downloader.sendBootCode(new int[] { 1, 2 }));
        for (int attempt = 0; attempt < 2; attempt++) {
            // Two bad answers fail the boot code, and no ACK is sent for it.
            peer.bootCode(2, new byte[] { 0x55, 2, 2, 2, 2, 2, 2 });
        }
        fails(done);
        assertEquals(0, peer.in.available());   // no ACK to the boot code

        done = background(() -> downloader.sendBootCode(new int[] { 1, 2 }));
        peer.read(3);
        peer.out.write(new byte[10000]);   // anything but ACK
        fails(done);
    }

    @Test
    public void sendFileSimpleFailsWithoutAckOrOnABadBlock() throws Exception {
        Future<Object> done = background(() -> downloader.sendFileSimple(new ByteArrayInputStream(file)));
        peer.out.write(2);
        peer.read(1);
        // After the SOH, a byte other than ACK, here 0x15, fails the download.
        peer.out.write(0x15);
        fails(done);

        done = background(() -> downloader.sendFileSimple(new ByteArrayInputStream(file)));
        peer.out.write(2);
        peer.read(1);
        peer.out.write(6);
        // Unlike sendFileSitel, sendFileSimple fails on its first bad sum.
        peer.out.write(sum(peer.read(2 + 256), 2) + 1);
        fails(done);
    }

    @Test
    public void sendFileSitelFailsOnABlockBadThreeTimes() throws Exception {
        Future<Object> done = background(() -> downloader.sendFileSitel(new ByteArrayInputStream(file)));
        // Three bad sums on the same block fail the download.
        for (int attempt = 0; attempt < 3; attempt++) {
            peer.out.write(sum(peer.read(516), 4) + 1);
        }
        fails(done);
    }
}
