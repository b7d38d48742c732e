/*
 * Parses one message of the form "{ Config <keyword> <args> }" into a type constant and a payload:
 * an int in value, a CountryCode, a ProductCode, or text kept in s. The keyword, compared
 * case-insensitively, decides the type and which field is filled, so callers read getType first
 * and then the matching getter. An unrecognised keyword leaves type UNKNOWN and value 0, and
 * toString then returns the original string.
 */
package com.velnevo.events;

import com.velnevo.CountryCode;
import com.velnevo.Products.ProductCode;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class 
ConfigEvent extends BaseEvent 
{
	private static Logger theLogger = Logger.getLogger(ConfigEvent.class.getName());
	static final long serialVersionUID = 4226475030526349495L;
	
	public static final int MODE = 0;
	public static final int ADDR = 1;
	public static final int MASTER = 2;
	public static final int FRONTLOCK = 3;
	public static final int XMTPOWER = 4;
	public static final int PAIRINGLOCKED = 5;
	public static final int IP = 6;
	public static final int NBCHANNEL = 7;
	public static final int BOOTED = 8;
	public static final int COUNTRY = 9;
	public static final int LICENSE = 10;
	public static final int DIP = 11;
	public static final int PRODUCT = 12;
	public static final int UNKNOWN=128;

	private String s;
	private int type;
	private int value;
	private CountryCode cc;
	private ProductCode pc;
	
	/*
	 * Example of string
	 { Config mode 2 } { Config addr 1 } { Config master 1 } 
	 { Config frontlock 1 } { Config xmtpower 0 } 
	 { Config booted } { Config country 0 }
	 */
	public 
	ConfigEvent(String s)
	{
		type = UNKNOWN;
		this.s = s;
		StringTokenizer st=new StringTokenizer(s);
		// Skips "{" and "Config" without checking them; fewer than three tokens throws
		// NoSuchElementException, and a non-numeric argument throws NumberFormatException from
		// parseInt.
		st.nextToken();
		st.nextToken();
		String token = st.nextToken();
		if(token.equalsIgnoreCase("addr"))
		{
			type = ADDR;
			value = Integer.parseInt(st.nextToken());
		}
		else
		if(token.equalsIgnoreCase("mode"))
		{
			type = MODE;
			value = Integer.parseInt(st.nextToken());
		}
		else
		if(token.equalsIgnoreCase("master"))
		{
			type = MASTER;
			value = Integer.parseInt(st.nextToken());
		}
		else
		if(token.equalsIgnoreCase("frontlock"))
		{
			type = FRONTLOCK;
			value = Integer.parseInt(st.nextToken());
		}
		else
		if(token.equalsIgnoreCase("pairlock"))
		{
			// The keyword here is "pairlock", while the constant is PAIRINGLOCKED.
			type = PAIRINGLOCKED;
			value = Integer.parseInt(st.nextToken());
		}
		else
		if(token.equalsIgnoreCase("xmtpower"))
		{
			type = XMTPOWER;
			value = Integer.parseInt(st.nextToken());
		}
		else
		if(token.equalsIgnoreCase("channel"))
		{
				// "channel" sets NBCHANNEL, which is read back through getNbChannel.
				type = NBCHANNEL;
				value = Integer.parseInt(st.nextToken());
		}
		else
		// { Config ip a b c d }
		if(token.equalsIgnoreCase("ip"))
		{
			type = IP;
			// s is rebuilt from the remaining tokens except "}", each given a leading space, so "{
			// Config ip 192 168 1 10 }" yields " 192 168 1 10".
			this.s = "";
			while(st.hasMoreTokens())
			{
				token=st.nextToken();
				if(!token.contentEquals("}"))
				{
					this.s = this.s.concat(" " + token);
				}
			}
		}
		else
		if(token.equalsIgnoreCase("booted"))
		{
			// booted takes no argument, so value stays 0.
			type = BOOTED;
		}
		else
		// country 0
		if(token.equalsIgnoreCase("country"))
		{
			type = COUNTRY;
			cc = CountryCode.byValue(Integer.parseInt(st.nextToken()));
		}
		else
		if(token.equalsIgnoreCase("license"))
		{
			type = LICENSE;
			// toString then returns just the license token.
			this.s = st.nextToken();
		}
		else
		if(token.equalsIgnoreCase("dip"))
		{
			type = DIP;
			value = Integer.parseInt(st.nextToken());
		}
		else
		if(token.equalsIgnoreCase("product"))
		{
			type = PRODUCT;
			// An unlisted code becomes HD_MIC through ProductCode.byValue.
			pc = ProductCode.byValue(Integer.parseInt(st.nextToken()));
		}
	}

	public CountryCode getCountryCode()
	{
		return cc;
	}
	
	public ProductCode getProductCode()
	{
		return pc;
	}
	
	/**
	 * getAddress, getMode, getNbChannel and getValue all return the same field; which meaning
	 * applies depends on getType.
	 */
	public int
	getAddress()
	{
		return value;
	}
	
	public int
	getMode()
	{
		return value;
	}
	
	public int
	getNbChannel()
	{
		return value;
	}
	
	public boolean
	getAudioMaster()
	{
		// The bits above the low four must equal exactly 1: value 0x13 gives true and zone 3,
		// while 0x23 gives false.
		return((value)>>4)==1;
	}
	
	public int 
	getAudioZone()
	{
		return(value)&0xf;
	}
	
	public int
	getValue()
	{
		return value;
	}
	
	public int
	getType()
	{
		return type;
	}
	
    public String 
    toString() 
    {
	return s;
    }
}
