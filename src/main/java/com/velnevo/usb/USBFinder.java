/*
 * Polls once a second on a background thread for matching FTDI devices and tells the registered
 * VelnevoDeviceListeners when one appears or when its connection is lost. Each poll builds a new
 * Velnevo from the product names added so far. When a scan finds a device, the thread pauses,
 * attaches this finder as listener to the first device and calls onDeviceDetected; it polls again
 * only after resume(). The thread starts on the first addVelnevoDeviceListener call and exits once
 * cancelThread clears keepScanning.
 */
package com.velnevo.usb;

import com.ftdichip.ftd2xx.Device;
import com.ftdichip.ftd2xx.FTD2XXListener;
import com.ftdichip.ftd2xx.WrongDLLVersionException;
import com.velnevo.thread.StopableThread;
import com.velnevo.thread.Util;

import java.util.ArrayList;

import org.apache.log4j.Logger;

public class USBFinder implements FTD2XXListener {

    protected static Logger theLogger = Logger.getRootLogger();
    private StopableThread t_connect;
    protected Device dev;
    private final ArrayList<String> pn;
    private Velnevo usb;
    private boolean keepScanning = true;
    private boolean paused = false;
    /**
     * The lock is static and shared by every USBFinder, so the scans and detection callbacks of
     * different finders never overlap.
     */
    private static final Object sem = new Object();

    public USBFinder(String name) {
        final USBFinder finder = this;
        t_connect = new StopableThread(new Runnable() {
            @Override
            public void run() {
                while (keepScanning) {
                    // While paused, checks once a second whether cancelThread has run; otherwise
                    // sleeps one second before each scan.
                    if (paused) {
                        while (paused) {
                            Util.Sleep(1000);
                            if (!keepScanning) {
                                return;
                            }
                        }
                    } else {
                        Util.Sleep(1000);
                    }
                    synchronized (sem) {
                        try {
                            usb = new Velnevo(pn);
                            // continue releases the lock and starts the next pass; finding nothing
                            // leaves paused false, so polling goes on.
                            if (usb.getNumberOfDevices() == 0) {
                                continue;
                            }
                            paused = true;
                        } catch (WrongDLLVersionException ex) {
                            // A wrong driver library version is logged and polling continues.
                            theLogger.error(String.format("Bad ftd2xx.dll version. Found:%06x Required:%06x", ex.getInstalledVersion(), ex.getRequiredVersion()));
                            continue;
                        }
                        // Only the first matched device gets this finder as its connection
                        // listener, but listeners still receive the whole Velnevo.
                        Device d = usb.getDevices()[0];
                        d.addFTD2XXListener(finder);
                        for (VelnevoDeviceListener dl : listener) {
                            dl.onDeviceDetected(usb);
                        }
                    }
                }
            }
        }) {
            @Override
            public void cancelThread() {
                keepScanning = false;
            }

            @Override
            public void waitThread() {
                // Checks up to 100 times at 100 ms intervals, about ten seconds in all, and then
                // returns even if the thread is still alive.
                int n = 100;
                if (t_connect == null) {
                    return;
                }
                while (n > 0) {
                    if (!t_connect.isAlive()) {
                        break;
                    }
                    Util.Sleep(100);
                    n--;
                }
            }
        };
        this.t_connect.setName(name);
        pn = new ArrayList<String>();
    }
    protected ArrayList<VelnevoDeviceListener> listener = new ArrayList<VelnevoDeviceListener>();

    /**
     * The first listener starts the polling thread; later calls only add to the list.
     */
    public void addVelnevoDeviceListener(VelnevoDeviceListener al) {
        if (!t_connect.isAlive()) {
            t_connect.start();
        }
        listener.add(al);
    }

    /**
     * The list is passed by reference, so names added while the thread is polling apply from the
     * next scan.
     */
    public void addProductName(String name) {
        pn.add(name);
    }

    /**
     * usb holds the latest scan result and stays null until the first scan runs.
     */
    public int getNumberOfDevices() {
        return usb.getNumberOfDevices();
    }

    public void resume() {
        paused = false;
    }

    @Override
    public void onConnectionLost(Device d) {
        for (VelnevoDeviceListener dl : listener) {
            dl.onDeviceLost(d);
        }
    }
}
