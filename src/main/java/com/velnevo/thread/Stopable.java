package com.velnevo.thread;

public interface Stopable {

	/** cancel thread and return as soon as possible
	 *
	 */
	public void cancelThread();

	/**
	 * Wait until end of thread is reached
	 *
	 */
	public void waitThread();



}
