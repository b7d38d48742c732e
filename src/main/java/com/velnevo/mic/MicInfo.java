/*
 * Decodes a packed status word into three fields: hardware revision from bits 4–5, mic type from
 * the low nibble and product code from bits 6–7. getProductCode calls getHardwareRev first, so a
 * word with bits 4–5 clear gives HD_MIC whatever bits 6–7 hold.
 */
package com.velnevo.mic;

import com.velnevo.Products.ProductCode;

public class MicInfo
{
    private final int value;

    public MicInfo(int value)
    {
        this.value = value;
    }

    public HardwareRev getHardwareRev()
    {
        // Only bits 4–5 count; e.g. value 0x25 masks to 0x20, giving HR_AMBER_QUIET.
        int v = value & 0x30;
        if (v == 0)
        {
            // no hardware rev bits set: treated as Opal
            return HardwareRev.HR_OPAL;
        }
        else if (v == 0x10)
        {
            return HardwareRev.HR_AMBER;
        }
        else if (v == 0x20)
        {
            return HardwareRev.HR_AMBER_QUIET;
        }
        else
        {
            // Reached only for 0x30, with both revision bits set.
            return HardwareRev.HR_UNKNOWN;
        }
    }

    public MicType getMicType()
    {
        // Low nibble only; e.g. 0x23 masks to 3, giving MIC_LAPEL, while 0 and 6–15 fall through
        // to MIC_UNKNOWN.
        int v = value & 0x0F;
        if (v == 1)
        {
            return MicType.MIC_OMNIDIRECTIONAL;
        }
        else if (v == 2)
        {
            return MicType.MIC_DIRECTIONAL;
        }
        else if (v == 3)
        {
            return MicType.MIC_LAPEL;
        }
        else if (v == 4)
        {
            return MicType.MIC_XLR;
        }
        else if (v == 5)
        {
            return MicType.MIC_COUNTRYMAN;
        }
        else
        {
            return MicType.MIC_UNKNOWN;
        }
    }

    public ProductCode getProductCode()
    {
        // Bits 6–7 matter only for non-Opal words; e.g. 0x50 has revision bits 0x10 (Amber) and
        // product bits 0x40, giving HD_MIC.
        int v = value & 0xC0;
        if (getHardwareRev() == HardwareRev.HR_OPAL)
        {
            return ProductCode.HD_MIC;
        }
        else if (v == 0)
        {
            return ProductCode.FLX_MIC;
        }
        else if (v == 0x40)
        {
            return ProductCode.HD_MIC;
        }
        else
        {
            // Covers both 0x80 and 0xC0.
            return ProductCode.UNKNOWN;
        }
    }
}
