package com.android.common.exception;

/**
 * The server answered with an HTTP code other than 200; the status is that code.
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int status;

	public HttpException(int status) {
		super("HTTP " + status);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
