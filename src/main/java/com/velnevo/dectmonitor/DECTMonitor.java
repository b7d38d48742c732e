/*
 * Reads frames of radio power samples on a background thread, either from a USB device stream or
 * from a recorded file, converts them to dBm and pushes the bands that changed to a
 * DisplayInterface. Calls must come in this order: setCountryCode, then setDisplay to size the
 * power table and the display, then setStatusLabel (it uses the display), then startReader, then
 * collectData to leave the discard loop. While a recording stream is set, each device frame is
 * also written to it as a data record, with a timestamp record written periodically.
 * play(FileInputStream) makes the loop read that same format instead of the device. Squelch and
 * shift settings change how each frame is converted.
 */
package com.velnevo.dectmonitor;

import com.ftdichip.ftd2xx.Device;
import com.velnevo.CountryCode;
import com.velnevo.firmware.FirmwareBundle;
import com.velnevo.thread.StopableThread;
import com.velnevo.thread.Util;
import com.velnevo.usb.VelnevoDevice;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.swing.JLabel;

public class DECTMonitor extends VelnevoDevice implements Runnable {

    private static final int NB_SLOTS = 24;                                     // One frame has 24 slots.
    private static final int NB_SAMPLES_PER_SLOT = 8;
    private static final int FRAME_SIZE = NB_SLOTS * NB_SAMPLES_PER_SLOT;       // or 192 bytes
    /**
     * Recorded files are a sequence of records: 255 is followed by zero-terminated timestamp text,
     * and 254 is followed by one band byte and 192 sample bytes.
     */
    private static final int MARKER_DATE = 255;                                 // Markers for recorded data
    private static final int MARKER_DATA = 254;

    public DECTMonitor(Device d) {
        super(d);
        connect();
        fos=null;
        fis=null;
    }

    public DECTMonitor() {
        fos=null;
        fis=null;
    }

    public void setStatusLabel(JLabel status,JLabel time) {
        this.status = status;
        this.time = time;
        updateSquelchInfo();
    }

    public void setDisplay(DisplayInterface d) {
        di = d;
        // EU and CN get 10 bands and every other code, null included, gets 5; the power rows and
        // the display dimension both follow nbfreq.
        if(getCountryCode() == CountryCode.EU || getCountryCode() == CountryCode.CN) {
            nbfreq = 10;
        }
        else {
            nbfreq = 5;
        }
        power = new int[nbfreq][FRAME_SIZE];
        // Init all power to a very low value. Required to remove traces from the previous run.
        for(int f=0;f<power.length;f++) {
            for(int s=0;s<power[f].length;s++) {
                power[f][s] = (int)Min_dBm;
            }
        }
        // The display learns 192 samples per band; Chart ignores this count and derives the same
        // 192 itself.
        di.setDimension(nbfreq,FRAME_SIZE);
    }

    public void setCountryCode(CountryCode cc) {
        this.cc = cc;
    }

    public CountryCode getCountryCode() {
        return cc;
    }

    public void programMonitor(FirmwareBundle fb) {
        resetSitel();
        Util.Sleep(2000);
        loadSitelFirmware(fb,"topaz_mon.bin");
    }

    public void startReader() {

        // A new thread is made only when none exists or the last one has died. Resetting
        // keepReading lets a restart work after stopReader, and clearing collectData makes the new
        // thread discard input until collectData() is called.
        if (reader == null || !reader.isAlive()) {

            keepReading = true;
            collectData = false;

            // Get usb stream

            if(d!=null) {
                is = d.getInputStream();
            }

            // Start thread

            reader = new StopableThread(this) {

                public void cancelThread() {
                    stopReader();
                }

                public void waitThread() {
                    while (isAlive()) {
                        Util.Sleep(1);
                    }
                }
            };
            reader.start();
        }
    }

    public void collectData() {
        collectData = true;
    }

    public void stopReader() {
        keepReading = false;
        // This only clears the flag and the reference; run leaves its loop at the next check, or
        // stays inside a blocking read until data arrives.
        reader = null;
    }

    /*
     * Conversion of the raw index to dBm
     */

    private static final float Min_dBm = -108.0f;
    private static final float Max_dBm = -28.0f;

    private static final int Min_Index = 0;
    private static final int Max_Index = 63;

    /**
     * 80 dB over 63 steps gives about 1.27 dB per raw step.
     */
    private static final float Inc_dBm = (Max_dBm - Min_dBm) / (Max_Index - Min_Index);

    private int convertTodBm(byte b) {
        // b is a signed byte, so raw 40 gives -108+50.8 = -57.2, which rounds to -57, while raw 0
        // gives -108. Bytes of 128 and above arrive negative, fall below -108 and are raised to
        // squelch, which also floors weak values: raw 20 gives -82.6, which becomes -80 at the
        // default squelch.
        float dBm = Min_dBm + b * Inc_dBm;

        if (dBm < squelch) {
            dBm = squelch;
        }

        return Math.round(dBm);
    }

    /*
     * Phase input
     */

    private int shiftIndex(int index) {
        // Rotates the frame by ShiftAmount with a single wrap: with a shift of 5, index 190 gives
        // 195 and then 3. The result stays within 0..191 only while ShiftAmount is within ±192;
        // outside that, run's ArrayIndexOutOfBoundsException handler catches the bad index.
        int i = index + ShiftAmount;

        if (i >= FRAME_SIZE) {
            return i - FRAME_SIZE;
        } else if (i < 0) {
            return FRAME_SIZE + i;
        }

        return i;
    }

    /**
     * Feeds random levels to every band of the display for ten seconds, without touching power or
     * the input stream.
     */
    class Animator implements Runnable {

        public Animator() {
        }

        public void run() {
            Random gen = new Random();
            int[] data = new int[FRAME_SIZE];
            long start = System.currentTimeMillis();
            long end = start + 10*1000;
            while (System.currentTimeMillis() < end) {
                for(int j=0;j<nbfreq;j++) {
                    for (int i = 0; i < FRAME_SIZE; i++) {
                        // nextFloat lies in [0,1), so levels span -108 to just under -21; the int
                        // cast truncates toward zero.
                        data[i] = (int)(gen.nextFloat() * 87.0 - 108.0);
                        di.setData(j, data);
                    }
                }
            }
        }
    }

    public void shiftLeft() {
        // Raising the shift makes displayed point i show raw sample i+1, so the trace moves one
        // sample left per call.
        ShiftAmount++;
    }

    public void shiftRight() {
        ShiftAmount--;
    }

    public void shiftUp() {
        // squelch is negative, so multiplying by 0.95 moves it toward zero and raises the floor,
        // for example from -80 to -76, capped at -28.
        squelch *= 0.95f;

        if (squelch > Max_dBm) {
            squelch = Max_dBm;
        }

        updateSquelchInfo();
    }

    public void shiftDown() {
        // Multiplying by 1.05 lowers the floor, for example from -80 to -84, bounded at -108.
        squelch *= 1.05f;

        if (squelch < Min_dBm) {
            squelch = Min_dBm;
        }

        updateSquelchInfo();
    }

    public void pause() {
        synchronized(syncfis) {
            pause = true;
        }
    }

    public void play() {
        synchronized(syncfis) {
            pause = false;
        }
    }

    private void updateSquelchInfo() {
        // Both di and status must already be set, so setDisplay has to come before setStatusLabel.
        di.setMinRange(squelch);
        status.setText(String.format("Squelch %4.1f dBm", squelch));
    }

    @Override
    public void resetSitel() {
        super.resetSitel();
    }


    public final Object SemFos = new Object();

    public void startRecording(FileOutputStream fos) {
        synchronized(SemFos) {
            this.fos = fos;
            // fos is swapped under SemFos, the lock run writes under, so each record goes whole to
            // one stream.
            TimeStampFormatter = new SimpleDateFormat("EEE, d MMMM yyyy hh:mm:ss");
        }
    }

    public void stopRecording() {
        try {
            synchronized(SemFos) {
                // Needs a prior startRecording, because a null fos throws NullPointerException,
                // which is not caught here. Closing under SemFos keeps run from writing a half
                // record into a closed stream.
                fos.flush();
                fos.close();
                fos = null;
            }
        } catch (IOException ex) {
        }
    }

    public void play(FileInputStream fis) {
        // run checks fis on every pass, so while fis is set, file playback replaces device
        // reading.
        this.fis = fis;
        pause=false;
    }

    /*
     * Reads frames from the recorded file or from the device and updates the display.
     */
    @Override
    public void run() {
        // Counts data records between timestamps: it starts at 0, so the first recorded frame gets
        // a timestamp, and after that one is written every 101 frames.
        int  counter=0;

        boolean forcerepaint = false;

        try {
            byte[] b = new byte[FRAME_SIZE];

            while (keepReading) {

                // Until collectData is called, device bytes are drained and dropped every 50 ms so
                // that old frames are not shown once display starts.
                if (!collectData) {
                    while (is.available() > 0) {
                        is.read();
                    }
                    Util.Sleep(50);
                    continue;
                }

                // the data source is from a file
                
                if(fis!=null) {
                    // If thread is paused then wait.
                    // When file has ended, close stream.

                    if(fis.available()==0) {
                        // Reaching the end of the file ends run itself, so the thread stops
                        // instead of switching back to the device.
                        fis.close();
                        fis=null;
                        return;
                    }
                    synchronized(syncfis) {
                        if(pause) {
                            Util.Sleep(10);
                            continue;
                        }
                    }

                    int marker = fis.read();
                    
                    if(marker==MARKER_DATE) {
                        int ix=-1;
                        do {
                            ix++;
                            // The text is read into the 192-byte frame buffer, which bounds the
                            // timestamp length.
                            fis.read(b,ix,1); // got byte by byte until zero is received
                        } while(b[ix]!=0);
                        String s = new String(b,0,ix);
                        time.setText(s);
                        continue;
                    }
                    else if(marker==MARKER_DATA) {
                        // Unlike the device path, band is not checked against nbfreq here; an
                        // out-of-range band ends in the ArrayIndexOutOfBoundsException handler
                        // below.
                        byte band = (byte)fis.read();

                        // When a new sweep starts at band 0, repaint the pending changes.
                        if(band==0 && forcerepaint) {
                            // The repaint is held back until band 0 starts the next sweep, so a
                            // whole sweep of changed bands is drawn at once.
                            di.repaint();
                            forcerepaint = false;
                        }
                        fis.read(b,0,FRAME_SIZE);

                        boolean changed=false;
                        int i=0;

                        try {
                            for(;i<b.length;i++) {
                                // Convert raw value to signed dBm
                                int p = convertTodBm(b[shiftIndex(i)]);

                                if(p!=power[band][i]) {
                                    power[band][i] = p;
                                    changed = true;
                                }
                           }

                            // If data has changed refresh this part of the screen only
                            if(changed) {
                                forcerepaint=true; // Will need update to be done afterwards
                                di.setData(band,power[band]);
                            }
                        }
                        catch(ArrayIndexOutOfBoundsException ex) {
                            theLogger.info("Flushing stream:",ex);
                        }

                        // The 5 ms pause paces playback; without it the file would be consumed as
                        // fast as it can be read.
                        Util.Sleep(5);

                        continue;
                    }
                }

                // the data source is from the dect topaz unit

                if (is.available() > 0) {
                    byte sync;
                    do {
                        // Bytes are skipped until 0xFF, which marks a frame start; the band byte
                        // and then 192 samples follow.
                        sync = (byte)is.read();
                    } while(sync!=(byte)0xff);

                    byte band = (byte)is.read();

                    // When a new sweep starts at band 0, repaint the pending changes.
                    if(band==0 && forcerepaint) {
                        di.repaint();
                        forcerepaint = false;
                    }

                    int n=0;
                    while(n < FRAME_SIZE) {
                        // read may return fewer bytes than asked for, so the loop keeps filling
                        // from offset n until the frame is complete.
                        n+=is.read(b,n,b.length-n);
                    }
                    
                    synchronized(SemFos) {
                        if(fos!=null) {
                            if(counter==0) {
                                counter=100;
                                String s = TimeStampFormatter.format(new Date());
                                fos.write(MARKER_DATE);
                                fos.write(s.getBytes());
                                fos.write(0);
                            }
                            else counter--;

                            fos.write(MARKER_DATA);
                            // Raw bytes are recorded before conversion, so playback applies the
                            // squelch and shift in force at playback time.
                            fos.write(band);
                            fos.write(b,0,b.length);
                        }
                    }

                    boolean changed=false;
                    int i=0;

                    try {
                        for(;i<b.length;i++) {
                            // Convert raw value to signed dBm
                            int p = convertTodBm(b[shiftIndex(i)]);

                            // Frames for bands at or above nbfreq are still recorded but never
                            // displayed; band bytes of 128 and above are negative and end in the
                            // handler below.
                            if(band<nbfreq && p!=power[band][i]) {
                                power[band][i] = p;
                                changed = true;
                            }
                       }

                        // If data has changed refresh this part of the screen only
                        if(changed && band<nbfreq) {
                            di.setData(band,power[band]);
                            forcerepaint=true; // Will need update to be done afterwards
                        }
                    }
                    catch(ArrayIndexOutOfBoundsException ex) {
                        // Catch here so others are not lost and good ones displayed
                        theLogger.info("Flushing stream:",ex);
                    }

                    continue;
                }

                Util.Sleep(1);
            }
        } catch (Throwable ex) {
            // Any error ends the reader thread after logging; startReader can then start a new
            // one, since the old thread is no longer alive.
            theLogger.error("InputStream error ", ex);
        }
    }

    private CountryCode cc;

    public StopableThread reader;
    
    private boolean keepReading, collectData;
    
    private int ShiftAmount = 0;
    
    private InputStream is;
    
    private DisplayInterface di;
    
    /**
     * Keeps the last dBm value sent per band and sample, so setData is called only for a band
     * whose values changed.
     */
    private int[][] power;
    
    /**
     * Default floor in dBm; the shiftUp and shiftDown scaling keeps it within -108 to -28.
     */
    private float squelch = -80;
    
    private JLabel status;
    private JLabel time;
    
    private int nbfreq;

    private final Object syncfis = new Object();
    private FileOutputStream fos;
    private FileInputStream fis;
    private SimpleDateFormat TimeStampFormatter;

    private boolean pause;
}
