package com.android.common.exception;

/**
 * The answer was not the JSON expected. Its status is always -2.
 */
public class DataParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataParseException(Throwable cause) {
		super(cause);
	}

	public int getStatus() {
		return -2;
	}
}
