/*
 * Finds USB devices that match the product name in the resource map, opens each one that has an
 * EEPROM, and wraps it in a DECTMonitor kept in stations for lookup by index. The finder registers
 * itself as a device listener, so onDeviceLost purges a lost device's transmit and receive buffers
 * and drains its driver queue. If the driver library version check fails, the constructor logs the
 * versions and returns with no stations.
 */
package com.velnevo.dectmonitor;

import com.ftdichip.ftd2xx.Device;
import com.ftdichip.ftd2xx.DeviceDescriptor;
import com.ftdichip.ftd2xx.EEPROM;
import com.ftdichip.ftd2xx.WrongDLLVersionException;
import com.velnevo.thread.Util;
import com.velnevo.usb.Velnevo;
import com.velnevo.usb.VelnevoDeviceListener;
import com.velnevo.usb.USBFinder;

import dectmonitor.DECTMonitorApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class DECTMonitorFinder extends USBFinder implements VelnevoDeviceListener {
    static Logger theLogger = Logger.getRootLogger();
    
    /**
     * This field initializer runs before the constructor body and requires the DECTMonitorApp
     * application instance to exist already.
     */
    protected ResourceMap resourceMap = Application.getInstance(DECTMonitorApp.class).getContext().getResourceMap(DECTMonitorFinder.class);

    public DECTMonitorFinder() {
        super("DECTMonitor Finder");
        init();
        // stations is created before the version check, so getNumberOfDevices returns 0 rather
        // than failing when the constructor returns early.
        stations = new Vector<DECTMonitor>();
        try {
            ArrayList<String> pn = new ArrayList<String>();
            pn.add(resourceMap.getString("Product.Name"));
            addProductName(resourceMap.getString("Product.Name"));
            usb = new Velnevo(pn);
        } catch (WrongDLLVersionException ex) {
            // Both versions are printed as six hex digits.
            theLogger.error(String.format("Bad ftd2xx.dll version. Found:%06x Required:%06x", ex.getInstalledVersion(),ex.getRequiredVersion()));
            return;
        }
        for(Device d:usb.getDevices()) {
            try {
                
                // Need to open the D2XX device here to get the manufacturer string...
                    DeviceDescriptor dd = d.getDeviceDescriptor();

                    EEPROM e = d.getEEPROM();
                    // Devices that report no EEPROM are skipped without being opened.
                    if(e==null) continue;
                    d.open();
                    dd = e.readDeviceDescriptor();
                
                // Init the DECT device

                DECTMonitor t = new DECTMonitor(d);
                // The DECTMonitor constructor calls connect; a device is added only if that
                // returns, and any failure logs and moves on to the next device.
                stations.add( t );

                for (VelnevoDeviceListener l : listener) {
                    l.onDeviceOpen(d);
                }
            } catch(Throwable ex) {
                theLogger.error("USB devices: ", ex);
            }
        }
    }
    
    private void init() {
        super.addVelnevoDeviceListener(this);
    }
    
    public int getNumberOfDevices() {
        return stations.size();
    }
    
    public DECTMonitor getMonitor(int index) {
        // Vector.get throws for an index outside 0 to getNumberOfDevices()-1.
        return stations.get(index);
    }
    
    public void updateDisplay() {

        if(getNumberOfDevices()>0) {
            for (DECTMonitor t : stations) {
            }
        }
    }
    
    public void clearDisplay() {
    }
    
    public void onDeviceDetected(Velnevo usb) {
    }

    public void onDeviceOpen(Device d) {
    }

    public void onDeviceLost(Device d) {
        try {
            // Both buffers are purged, then after 5 ms the receive buffer is purged again to catch
            // bytes still arriving, and finally whatever the driver queue still holds is drained.
            d.purgeTransmitBuffer();
            d.purgeReceiveBuffer();
            // sleep to let purge Rx finish
            Util.Sleep(5);
            d.purgeReceiveBuffer();
            uartPurgeRx(d);
        } catch (IOException ex) {
            theLogger.error("IOException ", ex);
        }
    }

    /**
     * Purge Rx buffer directly from the driver.
     */
    private void uartPurgeRx(Device d) {
        int purge_count = 0;
        Util.Sleep(10);
        try {
                // Reads the amount the queue reports until it reports zero, waiting 10 ms between
                // reads so that late bytes are included; errors are logged and end the drain.
                while(d.getReceiveQueueStatus()>0) {
                    byte[] b = new byte[d.getReceiveQueueStatus()];
                    d.read(b, 0, b.length);
                    purge_count += b.length;
                    Util.Sleep(10);
                }
        } catch(Throwable ex) {
            theLogger.error("Other exception",ex);
        }
    }

    private Vector<DECTMonitor> stations;
    
    private Velnevo usb;
}
