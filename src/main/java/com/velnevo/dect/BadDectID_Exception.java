/*
 * Thrown for a malformed DECT id; it extends Throwable, so catch(Exception) does not catch it.
 */
package com.velnevo.dect;

public class 
BadDectID_Exception extends Throwable 
{
	private String s;
	public 
	BadDectID_Exception(String s)
	{
		this.s = s;
	}
	
	public String
	toString()
	{
		return "Bad DECT Id: " + s;
	}
}
