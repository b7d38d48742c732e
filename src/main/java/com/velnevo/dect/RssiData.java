/*
 * A read-only HTML pane showing one mic's raw RSSI and its dBm value; it keeps the slot, frequency
 * and channel of the reading and counts as obsolete 30 seconds after its last update.
 */
package com.velnevo.dect;

import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

public class 
RssiData extends JTextPane
{
	private int slot;
	private int freq;
	private int channel;

	private static final float Min_dBm=-108;
	private static final float Max_dBm = -28;

	private static final int Min_Index = 0;
	private static final int Max_Index = 63;

	/**
	 * This spreads 80 dBm over 63 steps, about 1.27 dBm per RSSI unit: 0 maps to -108 dBm, 63 to
	 * -28 dBm, and 32 to about -67.4 dBm.
	 */
	private static final float Inc_dBm = (Max_dBm-Min_dBm)/(Max_Index - Min_Index);
	private static final long liveTime = 30000;
	
	private long lastUpdate;
	
	public 
	RssiData() 
	{
		this.setEditable(false);
		this.setEditorKit(new HTMLEditorKit());
	}
	
	public void
	setRssi(int mic, int rssi, int freq, int slot)
	{	
		this.slot = slot;
		this.freq = freq;
		channel = mic;
		String s = String.format("<b>M%d</b> %d<br/>",mic+1,rssi);
		s += String.format("%4.1f dBm",convertTodBm(rssi));
		
		this.setText(s);
		lastUpdate = System.currentTimeMillis();
	}
	
	public boolean
	isObsolete()
	{
		// This is also true before the first setRssi call, since lastUpdate starts at 0.
		return(lastUpdate+liveTime <  System.currentTimeMillis());
	}
	
	public int getSlot()
	{
		return slot;
	}
	
	public int getFreq()
	{
		return freq;
	}
	
	public int getChannel()
	{
		return channel;
	}
	
	private static float convertTodBm(int rssi)
	{
		float dBm;
		dBm = Min_dBm + rssi *Inc_dBm;
		return(dBm);
	}
}
