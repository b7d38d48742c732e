package com.velnevo.thread;

/**
 * Semaphore Class
 */
public class Semaphore
{
	/* 
	* Constructor
	*/ 
	public Semaphore(int nbresources)
	{
		nb_free = nbresources;
	}
	
	/**
	 * get
	 * Lock a resource
	 */ 
        public void get(long waittime) throws SemaphoreTimeout
        {
            long endtime = System.currentTimeMillis() + waittime;
            // The test has also to be done if thread is already 'locked'
            while(true)
            {
                if(endtime < System.currentTimeMillis())
                {
                    throw new SemaphoreTimeout();
                }
                synchronized (this)
                {
                    if (nb_free > 0)
                    {
                        nb_free--;
                        return;
                    }  
                }
                try
                {
                    Thread.sleep(sleeptime);
                }
                catch (final InterruptedException e)
                {
                    // ignore exception
                }
            }
        }
	
	/**
	 * release
	 * Release a resource
	 */ 
	public void release()
	{
		synchronized (this)
		{
			nb_free++;			
		}
	}

	/*
	 * Set the polling interval in ms used while waiting for a resource
	 */
	public void setSleepTime(long sleeptime)
	{
		this.sleeptime = sleeptime;
	}

	private int nb_free;
	private long sleeptime = 1;
}
