package com.norvenix.activity;

/**
 * Main tab handler messages; msg.what is getValue(), the constant's position.
 */
public enum TabNavigation {
	next, previous, set, setTitle, resourceDetail;

	public int getValue() {
		return ordinal();
	}
}
