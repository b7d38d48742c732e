/*
 * Mic types keyed by the codes 1–5 that MicInfo.getMicType extracts, each with a long and a
 * three-letter display label.
 */
package com.velnevo.mic;

public enum MicType
{
    MIC_UNKNOWN(0),
    MIC_OMNIDIRECTIONAL(1),
    MIC_DIRECTIONAL(2),
    MIC_LAPEL(3),
    MIC_XLR(4),
    MIC_COUNTRYMAN(5);

    private final int value;

    private MicType(int value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        // The lookup by its own code returns this same constant, as the codes are distinct, so
        // MIC_UNKNOWN reaches the default label.
        switch (byValue(value))
        {
            case MIC_COUNTRYMAN:
                return "COUNTRYMAN \u2122";
            case MIC_OMNIDIRECTIONAL:
                return "Omnidirectional";
            case MIC_DIRECTIONAL:
                return "Directional";
            case MIC_LAPEL:
                return "Lapel";
            case MIC_XLR:
                return "XLR";
            default:
                return "Unknown";
        }
    }

    public String toShortString()
    {
        switch (byValue(value))
        {
            case MIC_COUNTRYMAN:
                return "CNT";
            case MIC_OMNIDIRECTIONAL:
                return "OMN";
            case MIC_DIRECTIONAL:
                return "DIR";
            case MIC_LAPEL:
                return "LAP";
            case MIC_XLR:
                return "XLR";
            default:
                return "UNK";
        }
    }

    /**
     * Scans the six constants in turn; an unmatched code such as 9 gives MIC_UNKNOWN, the same as
     * code 0.
     */
    public static MicType byValue(int value)
    {
        for (MicType s : MicType.values())
        {
            if (s.value == value)
            {
                return s;
            }
        }
        return MIC_UNKNOWN;
    }

}
