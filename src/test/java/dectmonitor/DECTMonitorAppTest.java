/*
 * Drives the whole application through its window, with a DevicePeer acting as the DECT monitor on
 * the other end of the device connection. JUnit runs the steps in name order, and they share
 * static state: the peer, the running app, the temporary folder and the squelch and shift each
 * step leaves behind. Each step writes raw frames to the peer with send, works the buttons through
 * click, and then reads the chart's datasets back through band and level. Step six closes the
 * peer's output, so it has to run last.
 */
package dectmonitor;

import static com.velnevo.Gui.approve;
import static com.velnevo.Gui.find;
import static com.velnevo.Gui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.velnevo.CountryCode;
import com.velnevo.DevicePeer;
import com.velnevo.dectmonitor.Chart;
import com.velnevo.dectmonitor.DECTMonitor;
import com.velnevo.thread.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.IntUnaryOperator;
import java.util.stream.IntStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.jdesktop.application.Application;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The program as a user runs it, a loopback peer playing the DECT monitor.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DECTMonitorAppTest {
    /**
     * As a class rule, one folder holds both the recording and the firmware bundle for every step,
     * and it is deleted after the last step.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static DevicePeer peer;
    private static DECTMonitorApp app;

    @BeforeClass
    public static void launch() throws Exception {
        peer = new DevicePeer();
        // The app starts with country code EU, which gives the ten bands that steps one and two
        // depend on.
        DECTMonitorApp.main(new String[] { "EU" });
        peer.accept();
        app = Application.getInstance(DECTMonitorApp.class);
        waitFor(() -> app.getMainFrame().isShowing());
    }

    /**
     * A frame is 194 bytes: the marker 0xff, the band number, and then 192 sample indices, where
     * sample i gets index(i) cut to a byte.
     */
    private static void send(int band, IntUnaryOperator index) throws Exception {
        byte[] frame = new byte[194];
        frame[0] = (byte) 0xff;
        frame[1] = (byte) band;
        for (int i = 0; i < 192; i++) {
            frame[2 + i] = (byte) index.applyAsInt(i);
        }
        peer.out.write(frame);
    }

    private static List<?> bands(ChartPanel panel) {
        return ((CombinedDomainXYPlot) panel.getChart().getPlot()).getSubplots();
    }

    private static XYPlot band(int band) {
        // The first ChartPanel found in the main frame is used, and its combined plot holds one
        // subplot per band, in band order.
        return (XYPlot) bands(find(app.getMainFrame(), ChartPanel.class, p -> true)).get(band);
    }

    private static double level(int band, int sample) {
        // Reads the y value of series 0 at position sample, which is the chart's level for that
        // sample.
        return band(band).getDataset().getYValue(0, sample);
    }

    /**
     * Maps index 0 to 63 linearly onto -108 to -28 dBm and floors the result at the squelch; index
     * 32 gives -108 + 40.63 = -67.37, which rounds to -67, and index 1 at squelch -80 gives -80.
     */
    private static int dBm(int index, float squelch) {
        return Math.round(Math.max(squelch, -108 + index * 80f / 63));
    }

    private static JLabel label(boolean squelch) {
        // With squelch true this finds the label whose text starts with "Squelch"; with false it
        // finds the other label, which holds the playback text.
        return find(app.getMainFrame(), JLabel.class, l -> squelch == l.getText().startsWith("Squelch"));
    }

    private static void click(String action) throws Exception {
        JButton button = find(app.getMainFrame(), JButton.class,
                b -> b.getAction() == app.getContext().getActionMap().get(action));
        SwingUtilities.invokeLater(button::doClick);
        // The empty runnable queues behind doClick on the event thread, so when this returns the
        // click's handler has already run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void step1StartShowsOneCurvePerBandAndTheSquelch() throws Exception {
        for (int b = 0; b < 10; b++) {
            // Index 63 maps to -108 + 80 = -28 dBm, the top of the scale, in every band.
            send(b, i -> 63);
        }
        for (int b = 0; b < 10; b++) {
            final int band = b;
            waitFor(() -> level(band, 191) == -28);
            assertEquals(192, band(b).getDataset().getItemCount(0));
        }
        assertEquals("Squelch -80.0 dBm", label(true).getText());
    }

    @Test
    public void step2LiveFramesReachTheChartAsDbmFlooredAtTheSquelch() throws Exception {
        send(10, i -> 1);   // no such band in EU: left out
        send(2, i -> i % 64);
        waitFor(() -> IntStream.range(0, 192).allMatch(i -> level(2, i) == dBm(i % 64, -80)));

        DECTMonitor us = new DECTMonitor();
        us.setCountryCode(CountryCode.US);
        Chart chart = new Chart("US");
        us.setDisplay(chart);
        // This DECTMonitor and Chart are built apart from the running app; with country US the
        // chart has five bands.
        assertEquals(5, bands(chart.getPanel()).size());
    }

    @Test
    public void step3SquelchMovesTheFloorAndShiftMovesTheSamples() throws Exception {
        // Each squelchUp raises the floor by 4 dB and squelchDown lowers it by 3.8 dB, and the
        // range axis's lower bound follows the squelch.
        click("squelchUp");
        assertEquals("Squelch -76.0 dBm", label(true).getText());
        assertEquals(-76, band(0).getRangeAxis().getLowerBound(), 0.01);
        click("squelchDown");
        assertEquals("Squelch -79.8 dBm", label(true).getText());
        // Thirty steps up would pass -28, so the squelch stops at -28; forty steps down then stop
        // it at -108, the value the later steps rely on.
        for (int n = 0; n < 30; n++) {
            click("squelchUp");
        }
        assertEquals("Squelch -28.0 dBm", label(true).getText());
        for (int n = 0; n < 40; n++) {
            click("squelchDown");
        }
        assertEquals("Squelch -108.0 dBm", label(true).getText());

        // After one shiftLeft, sample j shows frame position j+1, wrapping around, so sample 191
        // shows position 0 (index 0) and sample 0 shows position 1 (index 1).
        click("shiftLeft");
        send(4, i -> i % 64);
        waitFor(() -> level(4, 191) == dBm(0, -108));   // the chart takes a frame's samples in order
        assertEquals(dBm(1, -108), level(4, 0), 0);
        // Two shiftRight clicks leave a net shift of one to the right: sample 1 shows position 0
        // (index 5) and sample 0 shows position 191 (index (191+5)%64 = 4).
        click("shiftRight");
        click("shiftRight");
        send(4, i -> (i + 5) % 64);
        waitFor(() -> level(4, 1) == dBm(5, -108));
        assertEquals(dBm((191 + 5) % 64, -108), level(4, 0), 0);
        // Brings the shift back to zero so that later steps can read band samples at their own
        // positions.
        click("shiftLeft");
    }

    @Test
    public void step4RecordThenPlayBackPauseAndResume() throws Exception {
        File recording = new File(tmp.getRoot(), "sweep.rec");
        click("record");
        approve(recording);
        waitFor(recording::exists);
        // Flushing the event thread lets recording begin before any frame of the sweep is sent.
        SwingUtilities.invokeAndWait(() -> { });
        IntUnaryOperator sweep = k -> (k < 299) ? k % 60 : 63;   // the last frame stands out
        for (int k = 0; k < 300; k++) {
            final int index = sweep.applyAsInt(k);
            send(0, i -> index);
        }
        // Only the last frame has index 63, so seeing -28 shows that all 300 frames have arrived
        // before recording stops.
        waitFor(() -> level(0, 0) == -28);
        click("stopRecording");

        DataInputStream in = new DataInputStream(new FileInputStream(recording));
        String date = null;
        int frames = 0;
        // The recording is read as records: 255 opens a zero-terminated text, where the first one,
        // before any frame, is the date; 254 and a zero byte open 192 samples.
        for (int marker; (marker = in.read()) != -1;) {
            if (marker == 255) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                for (int c; (c = in.read()) != 0;) {
                    text.write(c);
                }
                if (date == null) {
                    assertEquals(0, frames);
                    date = text.toString();
                }
            } else {
                assertEquals(254, marker);
                assertEquals(0, in.read());
                byte[] samples = new byte[192];
                in.readFully(samples);
                assertEquals(sweep.applyAsInt(frames), samples[100]);
                frames++;
            }
        }
        in.close();
        assertEquals(300, frames);

        // Index 0 drops band 0 to -108, so playback of the sweep can be told apart from the live
        // view.
        send(0, i -> 0);
        waitFor(() -> level(0, 0) == -108);
        click("play");
        approve(recording);
        waitFor(() -> !label(false).getText().isEmpty());
        click("pause");
        assertEquals(date, label(false).getText());
        // Paused means the level stays put; it must not be -28, which would show that playback had
        // already reached the last frame.
        Util.Sleep(50);   // a frame begun before the pause still reaches the chart
        double paused = level(0, 0);
        Util.Sleep(300);
        assertEquals(paused, level(0, 0), 0);
        assertNotEquals(-28, paused, 0);
        click("resume");
        // After resuming, playback reaches the final frame's -28.
        waitFor(() -> level(0, 0) == -28);
    }

    @Test
    public void step5ProgramTheMonitorThenLiveAgain() throws Exception {
        byte[] firmware = new byte[1100];
        // The 1100 bytes fill two 512-byte blocks and part of a third.
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i * 7);
        }
        File bundle = new File(tmp.getRoot(), "monitor-firmware-1.2.3.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bundle));
        zip.putNextEntry(new ZipEntry("topaz_mon.bin"));
        zip.write(firmware);
        zip.close();

        click("program");
        approve(bundle);
        assertArrayEquals(new byte[] { 1, 0, 1 }, peer.read(3));  // SOH, 256 bytes of boot code
        // The peer acknowledges with 6 and then returns the XOR of the 256 boot bytes as their
        // checksum.
        peer.out.write(6);
        byte xor = 0;
        for (byte b : peer.read(256)) {
            xor ^= b;
        }
        peer.out.write(xor);
        assertArrayEquals(new byte[] { 6, 'Z' }, peer.read(2));
        peer.out.write(0);
        assertEquals('Z', peer.in.read());
        peer.out.write('C');
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Each block is a 4-byte big-endian address that starts at 0xf0000 and rises by 512,
        // followed by 512 data bytes; the peer answers with their byte sum, and a first byte of
        // 0xff ends the transfer.
        for (int address = 0xf0000, first; (first = peer.in.read()) != 0xff; address += 512) {
            byte[] rest = peer.read(3 + 512);
            assertEquals(address, first << 24 | (rest[0] & 0xff) << 16 | (rest[1] & 0xff) << 8 | (rest[2] & 0xff));
            byte sum = 0;
            for (int i = 3; i < rest.length; i++) {
                sum += rest[i];
            }
            peer.out.write(sum);
            received.write(rest, 3, 512);
        }
        peer.out.write(0);
        byte[] blocks = received.toByteArray();
        assertEquals(3 * 512, blocks.length);
        for (int i = 0; i < blocks.length; i++) {
            // The 436 bytes past the firmware's end are padded with 0xff, which reads as -1.
            assertEquals(i < firmware.length ? firmware[i] : -1, blocks[i]);
        }

        SwingUtilities.invokeAndWait(() -> { });   // once the program is done, the frames show again
        send(7, i -> 32);
        // Index 32 at squelch -108 gives -67.37, which rounds to -67.
        waitFor(() -> level(7, 0) == dBm(32, -108));
    }

    @Test
    public void step6ALostDeviceEndsTheReaderAndThePurgeWhileTheWindowStays() throws Exception {
        // The list is synchronized because the appender may be called from the app's reader
        // threads while the test thread polls it.
        final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
        Logger.getRootLogger().addAppender(new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                errors.add(event.getRenderedMessage());
            }

            @Override
            public void close() {
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }
        });
        Util.Sleep(1500);   // the scanner finds the monitor a second after the start
        // Closing the peer's output ends the app's input stream; both errors must be logged while
        // the main frame stays open.
        peer.out.close();
        waitFor(() -> errors.contains("InputStream error ") && errors.contains("Other exception"));
        assertTrue(app.getMainFrame().isShowing());
    }
}
