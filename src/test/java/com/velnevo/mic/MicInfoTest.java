/*
 * Checks how MicInfo splits one value into hardware revision, mic type and product, and what each
 * enum's byValue, parse or toString gives for known and unknown input.
 */
package com.velnevo.mic;

import static org.junit.Assert.assertEquals;

import com.velnevo.Products.ProductCode;
import com.velnevo.usb.DeviceType;

import org.junit.Test;

public class MicInfoTest {

    @Test
    public void hardwareMicTypeAndProductFromTheBits() {
        // In each value the low four bits match the expected mic type, from 1 for omnidirectional
        // up to 5 for COUNTRYMAN; 0x0f, with 15 there, gives MIC_UNKNOWN below.
        int[] values = { 0x01, 0x12, 0x63, 0xb4, 0x05 };
        HardwareRev[] revs = { HardwareRev.HR_OPAL, HardwareRev.HR_AMBER, HardwareRev.HR_AMBER_QUIET,
                HardwareRev.HR_UNKNOWN, HardwareRev.HR_OPAL };
        MicType[] types = { MicType.MIC_OMNIDIRECTIONAL, MicType.MIC_DIRECTIONAL, MicType.MIC_LAPEL, MicType.MIC_XLR,
                MicType.MIC_COUNTRYMAN };
        ProductCode[] products = { ProductCode.HD_MIC, ProductCode.FLX_MIC, ProductCode.HD_MIC, ProductCode.UNKNOWN,
                ProductCode.HD_MIC };
        for (int i = 0; i < values.length; i++) {
            MicInfo info = new MicInfo(values[i]);
            assertEquals(revs[i], info.getHardwareRev());
            assertEquals(types[i], info.getMicType());
            assertEquals(products[i], info.getProductCode());
        }
        assertEquals(MicType.MIC_UNKNOWN, new MicInfo(0x0f).getMicType());
    }

    @Test
    public void namesAndValuesWithTheirDefaults() {
        assertEquals("COUNTRYMAN \u2122/CNT", MicType.byValue(5) + "/" + MicType.MIC_COUNTRYMAN.toShortString());
        // Unknown numbers fall back differently for each enum: MicType to MIC_UNKNOWN, HardwareRev
        // to HR_OPAL, ProductCode to HD_MIC and MicShutdownReason to SHTD_UNKNOWN.
        assertEquals("Unknown/UNK", MicType.byValue(9) + "/" + MicType.byValue(9).toShortString());
        assertEquals("Amber quiet", HardwareRev.byValue(3).toString());
        assertEquals(HardwareRev.HR_OPAL, HardwareRev.byValue(7));
        // HR_UNKNOWN prints its constant name, while known revisions print a display name.
        assertEquals("HR_UNKNOWN", HardwareRev.HR_UNKNOWN.toString());
        assertEquals("Venue", ProductCode.byValue(52).toString());
        assertEquals(ProductCode.HD_MIC, ProductCode.byValue(99));
        assertEquals("Unknown Product Code", ProductCode.UNKNOWN.toString());
        assertEquals(MicShutdownReason.SHTD_POWER_OFF, MicShutdownReason.byValue(3));
        assertEquals(MicShutdownReason.SHTD_UNKNOWN, MicShutdownReason.byValue(9));
        assertEquals(DeviceType.Topaz, DeviceType.parse("Topaz"));
        // parse gives Unknown for a name it does not know.
        assertEquals(DeviceType.Unknown, DeviceType.parse("Charger"));
    }
}
