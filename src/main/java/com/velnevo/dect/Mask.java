/*
 * Checks a region mask string against four fixed hex values and compares masks by their text.
 */
package com.velnevo.dect;

public class Mask
{
	private static final String US = "000001f0";
	private static final String EU = "ffc00000";
	private static final String JP = "00f80000";
	private static final String CN = "000ffc00";

	private static void checkMask(String m) throws BadMask_Exception
	{
		// The comparison is exact and case-sensitive, and the constructor strips only line breaks,
		// so "FFC00000" or a value with spaces is rejected.
		if(!(m.contentEquals(US) || m.contentEquals(EU) 
				|| m.contentEquals(JP) || m.contentEquals(CN)))
		{
			throw new BadMask_Exception(m);
		}
	}

	private String mask;
	public Mask(String m) throws BadMask_Exception
	{
		mask = m.replaceAll("\n","");
		mask = mask.replaceAll("\r","");
		checkMask(mask);
	}

	public boolean equal(Mask m)
	{
		return mask.contentEquals(m.mask);
	}

	public String toString()
	{
		return mask;
	}
}
