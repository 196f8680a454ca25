package com.android.base.exception;

/**
 * The device cannot do what is asked, e.g. external storage is not mounted.
 */
public class DeviceException extends Exception {

	public DeviceException(String message) {
		super(message);
	}
}
