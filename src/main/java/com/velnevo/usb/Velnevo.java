/*
 * Enumerates FTDI devices through the ftd2xx Service and keeps the FT232R ones whose manufacturer
 * and product description pass the filters below. The product description is compared
 * case-insensitively with a list supplied by the caller. The scan runs once, in the constructor,
 * and getDevices and getNumberOfDevices only report its result.
 */
package com.velnevo.usb;

import com.ftdichip.ftd2xx.Device;
import com.ftdichip.ftd2xx.DeviceDescriptor;
import com.ftdichip.ftd2xx.Service;
import com.ftdichip.ftd2xx.WrongDLLVersionException;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Velnevo {

    static Logger theLogger = Logger.getRootLogger();

    public Velnevo(boolean allowNonInitializedDevices, ArrayList<String> product) throws WrongDLLVersionException {
        this.product = product;
        find(allowNonInitializedDevices);
    }

    public Velnevo(ArrayList<String> product) throws WrongDLLVersionException {
        this.product = product;
        find(false);
    }

    private boolean isProductMatch(String device) {
        for (String p : product) {
            if (p.equalsIgnoreCase(device)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Errors other than a wrong library version are logged and keep the devices collected before
     * the failure, possibly none; WrongDLLVersionException reaches the caller.
     */
    private void find(boolean allowNonInitializedDevices) throws WrongDLLVersionException {
        devices = new Vector<Device>();
        try {
            // allUsbDevices is static, so each scan replaces the list for every instance.
            allUsbDevices = Service.listDevices();
            for (Device d : allUsbDevices) {
                if (d == null) {
                    continue;
                }
                // Devices of other types are skipped without reading their descriptors.
                if (d.getType() == com.ftdichip.ftd2xx.DeviceType.FT_DEVICE_232R) {
                    DeviceDescriptor dd = d.getDeviceDescriptor();
                    String m = dd.getManufacturer();
                    if (!(allowNonInitializedDevices && (m.length() == 0) || m.length() <= 0
                            || m.equalsIgnoreCase("Velnevo"))) {
                        continue;
                    }
                    String p = dd.getProductDescription();
                    if (!(allowNonInitializedDevices && (p.length() == 0) || p.length() <= 0
                            || isProductMatch(p))) {
                        continue;
                    }
                    theLogger.debug("*** Device: ");
                    theLogger.debug("Manufacturer: " + dd.getManufacturer());
                    theLogger.debug("Manufacturer ID: " + dd.getManufacturerID());
                    theLogger.debug("Product description: " + dd.getProductDescription());
                    devices.add(d);
                }
            }
        } catch (UnsatisfiedLinkError ule) {
            theLogger.error("Cannot link: " + ule.getMessage(), ule);
        } catch (WrongDLLVersionException wex) {
            throw wex;
        } catch (Throwable ex) {
            theLogger.error("Cannot list USB devices", ex);
        }
    }

    /**
     * Builds a new array on each call, so resizing or reordering it leaves devices untouched; the
     * Device objects themselves are shared.
     */
    public Device[] getDevices() {
        return devices.toArray(new Device[devices.size()]);
    }

    public int getNumberOfDevices() {
        return devices.size();
    }
    private static Device[] allUsbDevices = null;
    private Vector<Device> devices;
    private ArrayList<String> product;
}
