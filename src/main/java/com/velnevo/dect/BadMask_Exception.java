/*
 * Thrown for a mask string outside the accepted set; it extends Throwable rather than Exception
 * and exposes the rejected mask.
 */
package com.velnevo.dect;

public class BadMask_Exception extends Throwable
{
	String mask;

	public BadMask_Exception(String m)
	{
		mask = m;
	}

	public String getMask()
	{
		return mask;
	}

	public String toString()
	{
		return "BadMask_Exception: " + mask;
	}
}
