/*
 * Serializable base for device events. It stamps the creation time and carries an optional source
 * address, a handled flag that can only be set, and a recordable flag that starts true; subclasses
 * must supply toString.
 */
package com.velnevo.events;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.Date;

public abstract class 
BaseEvent implements Serializable
{
	private Date time;
	private boolean handled = false;
	private InetAddress ip;
	private boolean recordable;
	
	public 
	BaseEvent()
	{
		// Set once here; nothing in the class changes it later.
		time = new Date();
		recordable = true;
	}
	
	/* abstract method */
	public abstract String toString();
		
	public boolean 
	alreadyHandled()
	{
		return handled;
	}
	
	public void
	setHandled()
	{
		handled = true;
	}
	
	public Date
	getTime()
	{
		return time;
	}
	
	public void
	setIP(InetAddress ip)
	{
		this.ip = ip;
	}
	
	public InetAddress
	getIP()
	{
		return ip;
	}
	
	public void
	setRecordable(boolean on)
	{
		recordable = on;
	}
	
	public boolean
	isRecordable()
	{
		return recordable;
	}
}
