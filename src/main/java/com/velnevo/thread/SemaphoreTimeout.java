package com.velnevo.thread;

/**
 * SemaphoreTimeout Class
 */
@SuppressWarnings("serial")
public class SemaphoreTimeout extends Throwable
{
}
