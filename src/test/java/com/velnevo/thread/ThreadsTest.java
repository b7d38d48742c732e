/*
 * Checks Semaphore timing, StopableThread.stopAllThreads and Util.waitUntil.
 */
package com.velnevo.thread;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class ThreadsTest {

    @Test
    public void semaphoreTakesWaitsAndTimesOut() throws Throwable {
        // One permit: the first get takes it, so the second must wait out its 100 ms and throw
        // SemaphoreTimeout.
        Semaphore semaphore = new Semaphore(1);
        semaphore.get(100);
        long start = System.currentTimeMillis();
        try {
            semaphore.get(100);
            fail();
        } catch (SemaphoreTimeout ex) {
            assertTrue(System.currentTimeMillis() - start >= 100);
        }
        new Thread(() -> {
            Util.Sleep(50);
            semaphore.release();
        }).start();
        // A release from another thread during the wait lets get return long before 5 s.
        semaphore.get(5000);   // released while waiting
    }

    @Test
    public void stopAllThreadsCancelsAndWaitsForEachThread() {
        AtomicBoolean running = new AtomicBoolean(true);
        // The body loops until cancelThread clears the flag and then sleeps 100 ms more, so
        // stopAllThreads must also wait for the thread to end, not just cancel it.
        StopableThread thread = new StopableThread(() -> {
            while (running.get()) {
                Util.Sleep(5);
            }
            Util.Sleep(100);
        }) {
            @Override
            public void cancelThread() {
                running.set(false);
            }

            @Override
            public void waitThread() {
                while (isAlive()) {
                    Util.Sleep(1);
                }
            }
        };
        thread.start();
        StopableThread.stopAllThreads();
        // The thread is already dead when stopAllThreads returns.
        assertFalse(thread.isAlive());
    }

    @Test
    public void waitUntilReturnsAtTheGivenTime() {
        long end = System.currentTimeMillis() + 100;
        Util.waitUntil(end);
        assertTrue(System.currentTimeMillis() >= end);
    }
}
