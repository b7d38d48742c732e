/*
 * Parses one microphone status message, "{ Mic <command> <channel> <args> }", into an event type
 * and its fields. The command keyword, compared case-insensitively, decides how many more integers
 * are read and where they go. The getters expose those fields, and toString formats the common
 * event types with 1-based mic numbers. Parse failures from StringTokenizer or Integer.parseInt
 * reach the caller unchanged.
 */
package com.velnevo.events;

import com.velnevo.mic.MicShutdownReason;

import java.util.StringTokenizer;

public class 
MicStatus extends BaseEvent 
{

	static final long serialVersionUID = 6112004665544650761L;
	public static final int MIC_TYPE_EVENT = 1;
	public static final int MIC_MUTED_EVENT = 2;
	public static final int MIC_SHUT_EVENT = 3;
	public static final int MIC_BATTERY_EVENT = 4;
	public static final int MIC_VERSION_EVENT = 5;
	public static final int MIC_RELINK_EVENT = 6;
	public static final int MIC_LOCK_EVENT = 7;
	public static final int MIC_GAIN_EVENT = 8;
	public static final int MIC_OUT_EVENT = 9;
	public static final int MIC_PAIRING_EVENT = 10;
	public static final int MIC_AUDIO_CONFIG = 11;

	public static final int MIC_PAIRING_STARTED = 2;
	public static final int MIC_PAIRING_REGISTERED = 1;
	public static final int MIC_PAIRING_FAILED = 0;

	private int eventtype;
	private int channel;
	private int type;
	private int codectype;
	private int value;
	private float fvalue;
	
	/* 
	 * Type format
	 * { Mic type <channel> <type> <codec> }
	 * 
	 */
	public MicStatus(String s) throws Throwable
    {
		try
		{
			StringTokenizer st = new StringTokenizer(s);
			
			// 0 remains the event type for an unrecognised command, whose channel is still parsed.
			eventtype = 0;
			
			String token = st.nextToken(); // {
			token = st.nextToken(); // Mic
			String cmd = st.nextToken();
			// "out" is the only command without a channel: its single argument goes to value and
			// channel stays 0.
			if(cmd.equalsIgnoreCase("out"))
			{
				eventtype = MIC_OUT_EVENT;
				value = Integer.parseInt(st.nextToken()); 
				return;
				
			}
			// Every other command reads the channel before its own arguments.
			channel = Integer.parseInt(st.nextToken());

			if(cmd.equalsIgnoreCase("type")) 
			{
				eventtype = MIC_TYPE_EVENT;
				type = Integer.parseInt(st.nextToken());
				codectype = Integer.parseInt(st.nextToken());
			}
			else
			if(cmd.equalsIgnoreCase("muted")) 
			{
				value = Integer.parseInt(st.nextToken());
				eventtype = MIC_MUTED_EVENT;
			}
			else
			if(cmd.equalsIgnoreCase("lock") || cmd.equalsIgnoreCase("locked")) 
			{
				value = Integer.parseInt(st.nextToken());
				eventtype = MIC_LOCK_EVENT;
			}
			else
			if(cmd.equalsIgnoreCase("shut"))
			{
				// Stored as the raw number; getShutdownReason converts it when asked.
				reason = Integer.parseInt(st.nextToken());
				eventtype = MIC_SHUT_EVENT;
			}
			else
			if(cmd.equalsIgnoreCase("relink"))
			{
				eventtype = MIC_RELINK_EVENT;
			}
			else
			if(cmd.equalsIgnoreCase("bat"))
			{
				eventtype = MIC_BATTERY_EVENT;
				value = Integer.parseInt(st.nextToken());
			}
			else
			if(cmd.equalsIgnoreCase("version"))
			{
				eventtype = MIC_VERSION_EVENT;
				int v1 = Integer.parseInt(st.nextToken());
				int v2 = Integer.parseInt(st.nextToken());
				// v1 is the low byte and v2 the high one, so v1 = 5 and v2 = 1 give 261.
				value = (v2<<8)+v1;
			}				
			else
			if(cmd.equalsIgnoreCase("gain"))
			{
				eventtype = MIC_GAIN_EVENT;
				value = Integer.parseInt(st.nextToken());
				
			}
			else
			if(cmd.equalsIgnoreCase("pairing"))
			{
				eventtype = MIC_PAIRING_EVENT;
				value = Integer.parseInt(st.nextToken());
				
			}
			else
			if(cmd.equalsIgnoreCase("audio"))
			{
				eventtype = MIC_AUDIO_CONFIG;
				// audio has no extra argument; value simply mirrors the channel.
				value = channel;
			}
			
		}
		catch (Throwable ex)
		{
			// Rethrows the same exception, so callers get NoSuchElementException or
			// NumberFormatException unchanged.
			throw ex;
		}
    }
	
	public String
	getVersion()
	{
		// Splits value as the decimal digits MMmmbb: 10203 gives "1.2.3" and 20015 gives "2.0.15".
		int v = value;
		int maj = v/10000;
		v%= 10000;
		int min = v/100;
		int bug = v%100;
		return String.format("%d.%d.%d",maj,min,bug);
	}
	
	public String 
	toString() 
	{
		// Only eight event types get their own text; out, pairing, audio and unrecognised events
		// fall through to "Unknown MIC event".
		switch(this.getEventType())
		{
		case MIC_TYPE_EVENT:
			return String.format("Mic %d type %s codec %d",this.getChannel()+1, this.getTypeValue(),this.getCodecType());
		case MIC_MUTED_EVENT:
			return String.format("Mic %d mute: %d",this.getChannel()+1, this.getValue());
		case MIC_LOCK_EVENT:
			return String.format("Mic %d lock: %d",this.getChannel()+1, this.getValue());
		case MIC_SHUT_EVENT:
			return String.format("Mic %d shut(%s)",this.getChannel()+1, this.getShutdownReason());
		case MIC_RELINK_EVENT:
			return String.format("Mic %d relink",this.getChannel()+1);
		case MIC_BATTERY_EVENT:
			return String.format("Mic %d battery: %g Volts",this.getChannel()+1, this.getVoltage());
		case MIC_VERSION_EVENT:
			return String.format("Mic %d version: %s",this.getChannel()+1, this.getVersion());
		case MIC_GAIN_EVENT:
			return String.format("Mic %d gain: %d",this.getChannel()+1, this.getValue());
		default:
			break;
		}
		return "Unknown MIC event";
	}
	
	public float
	getVoltage()
	{
		// value is in tenths of a volt: 37 gives 3.7 V, which toString prints as "3.70000" through
		// %g.
		float v = value;
		return(v/10f);
	}
	
	public int
	getEventType()
	{
		return eventtype;
	}
	
	public int
	getChannel()
	{
		return channel;
	}
	
	public int
	getTypeValue()
	{
		return type;
	}
	
	public int
	getCodecType()
	{
		return codectype;
	}

	public int
	getValue()
	{
		return value;
	}
	
	public float
	getFloatValue()
	{
		return fvalue;
	}
	
	public MicShutdownReason
	getShutdownReason()
	{
		return MicShutdownReason.byValue(reason);
	}
	
	/**
	 * Field initialisers run before the constructor body, so reason stays -1 unless a shut command
	 * set it.
	 */
	private int reason=-1;
}
