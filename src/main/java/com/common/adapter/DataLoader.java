package com.common.adapter;

/**
 * Something that loads data in the background when asked.
 */
public interface DataLoader {

	/**
	 * Starts a load; it returns at once.
	 */
	void loader();
}
