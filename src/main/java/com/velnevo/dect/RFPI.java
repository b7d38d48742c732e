/*
 * A DECT id type that adds nothing to DectID's parsing and checks.
 */
package com.velnevo.dect;

public class 
RFPI extends DectID 
{
	public RFPI(String s) throws BadDectID_Exception
	{
		super(s);
	}
}
