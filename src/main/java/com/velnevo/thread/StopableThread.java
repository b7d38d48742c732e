/*
 * Base for daemon threads that subclasses stop through cancelThread and waitThread. Each
 * constructed instance is appended to a static list. stopAllThreads walks that list, cancelling
 * and then waiting on each thread in turn. It then prints the name of every thread still alive in
 * the JVM.
 */
package com.velnevo.thread;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Daemon thread that can be cancelled; all instances are tracked so they can be stopped together
 */
public abstract class StopableThread extends Thread
{
	/**
	 * constructor
	 */
	public StopableThread(Runnable r) 
	{
            super(r);
            super.setName("Stopable thread");
            super.setDaemon(true);
            // Registration happens in the constructor, so a thread is in the list even if it is
            // never started.
            AllThreads.add(this);
	}

	static Logger theLogger;
	static
	{
            theLogger = Logger.getLogger(Thread.class);
	}


	public static void stopAllThreads()
	{
            theLogger.debug("Closing threads");

            for (StopableThread st : AllThreads)
            {
                try
                {
                    theLogger.debug(String.format("Closing %s", st.getName()));
                    st.cancelThread();
                    st.waitThread();
                    theLogger.debug("   Closed");
                }
                catch (Throwable ex)
                {
                    // A failure on one thread is logged, and the loop goes on to the next.
                    theLogger.error("Cannot stop thread: ", ex);
                };
            }

            for (Thread t : Thread.getAllStackTraces().keySet())
            {
                System.out.println(">>> "+t.getName());
            }
	}

        abstract public void cancelThread() ;
        abstract public void waitThread();

        private static ArrayList<StopableThread> AllThreads = new ArrayList<StopableThread>();
}
