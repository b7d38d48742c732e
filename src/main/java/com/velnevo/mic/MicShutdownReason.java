/*
 * Shutdown reasons keyed by numeric codes, with byValue turning a received code back into its
 * constant.
 */
package com.velnevo.mic;

public enum MicShutdownReason
{
    SHTD_LOW_BAT(0),
    SHTD_CHARGE(1),
    SHTD_UPD_DONE(2),
    SHTD_POWER_OFF(3),
    SHTD_UNPAIRED(4),
    SHTD_UNKNOWN(255);

    public final int value;

    private MicShutdownReason(int value)
    {
        this.value = value;
    }

    public static MicShutdownReason byValue(int value)
    {
        MicShutdownReason result = null;
        for (MicShutdownReason s : MicShutdownReason.values())
        {
            if (s.value == value)
            {
                result = s;
                break;
            }
        }
        // A code with no matching constant, such as 7, gives SHTD_UNKNOWN, so callers never
        // receive null.
        if (result == null)
        {
            result = SHTD_UNKNOWN;
        }
        return result;
    }

}
