package com.android.common.exception;

/**
 * The server could not be reached or the transfer failed. Its status is always -1.
 */
public class HttpIOException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpIOException(Throwable cause) {
		super(cause);
	}

	public int getStatus() {
		return -1;
	}
}
