/*
 * Wraps a hex DECT id that is normalised and checked on construction, and renders its first five
 * bytes as hex or decimal text.
 */
package com.velnevo.dect;

public class 
DectID 
{
	private String ipui; 
	public 
	DectID(String x) throws BadDectID_Exception
	{
		// Remove 0x and blanks
		x = x.replaceAll("0x","");
		x = x.replaceAll(" ","");
		x = x.replaceAll("\n", "");
		x = x.replaceAll("\r", "");

		// Accepts only ids starting with '0', or the all-f value in any letter case.
		if(x.charAt(0)!='0' && !x.equalsIgnoreCase("ffffffffff") )
		{
			throw new BadDectID_Exception(x);
		}
		ipui = x;
	}

	public String
	toString()
	{
		return ipui;
	}

	public boolean
	equals(IPUI x)
	{
		return ipui.equalsIgnoreCase(x.toString());
	}

	public String
	getHexByte()
	{
		String s = "";
		// For "0012345678" this gives "0x00 0x12 0x34 0x56 0x78", each pair followed by a space;
		// getByte gives "0 18 52 86 120".
		for(int i=0; i<5; ++i)
		{
			s+="0x" + ipui.substring(2*i, 2*i+2);
			if(i<=4) s+= ' ';
		}
		return s;
	}

	public String
	getByte()
	{
		String s = "";
		for(int i=0; i<5; ++i)
		{
			s+=Integer.parseInt(ipui.substring(2*i, 2*i+2),16);
			if(i<=4) s+= ' ';
		}
		return s;
	}
}
