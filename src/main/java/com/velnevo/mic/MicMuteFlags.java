/*
 * Single-bit mute masks, each on its own bit, so they combine with OR.
 */
package com.velnevo.mic;

public class MicMuteFlags
{
    public static final int MUTE = 0x01;
    public static final int PREVENT_MIC_UNMUTE = 0x02;
    public static final int PREVENT_LOCAL_MUTE = 0x04;
    public static final int PREVENT_MIC_MUTE = 0x08;
}
