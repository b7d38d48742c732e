package com.velnevo.thread;

/**
 * Utilities functions. 
 */
public class Util
{
	public final static int SECONDS = 1000;
	public final static int MINUTES = 60 * 1000;
	public final static int HOURS = 60 * 60 * 1000;
	
	/**
	 * Wait until the provided time is reached
	 * @param ms The time to reach in ms
	 */
	public static void waitUntil(long ms)
	{
		long delay = ms - System.currentTimeMillis();
		if (delay > 0)
		{
			Sleep(delay);
		}
	}
	
	/**
	 * Sleep, ignoring interruptions
	 * @param ms Time to sleep
	 */
	public static void Sleep(long ms)
	{
	    try
	    {
	 	   Thread.sleep(ms);
	    }
	    catch(InterruptedException ex)
	    {
	    }		
	}
}
