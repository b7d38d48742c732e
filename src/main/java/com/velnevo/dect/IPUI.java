/*
 * A DECT id type that adds nothing to DectID's parsing and checks.
 */
package com.velnevo.dect;

public class 
IPUI extends DectID 
{
	public 
	IPUI(String s) throws BadDectID_Exception
	{
		super(s);
	}
}
