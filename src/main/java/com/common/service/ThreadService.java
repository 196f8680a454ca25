package com.common.service;

/**
 * Thread helpers.
 */
public class ThreadService {

	/** Sleeps; an interrupt only ends the sleep early. */
	public static void threadSleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
