/*
 * Maps numeric hardware revision codes to enum constants and display names; byValue scans the
 * constants for a matching code, and toString goes through it to pick a label.
 */
package com.velnevo.mic;

public enum HardwareRev
{
    HR_UNKNOWN(0),
    HR_OPAL(1),
    HR_AMBER(2),
    HR_AMBER_QUIET(3);

    public final int value;

    private HardwareRev(int value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        switch (byValue(value))
        {
            case HR_OPAL:
                return "Opal";
            case HR_AMBER:
                return "Amber";
            case HR_AMBER_QUIET:
                return "Amber quiet";
            default:
                // Only HR_UNKNOWN reaches this branch, so it prints its constant name.
                return super.toString();
        }
    }

    public static HardwareRev byValue(int value)
    {
        for (HardwareRev s : HardwareRev.values())
        {
            if (s.value == value)
            {
                return s;
            }
        }
        // unknown values are treated as Opal
        return HR_OPAL;
    }

}
