/*
 * Callback invoked with a channel number and its new gain in two forms.
 */
package com.velnevo.ui;

public interface GainSliderListener 
{
	public void onGainChanged(int channel, float gain_dB, int gain_fix_hex_2);
}
