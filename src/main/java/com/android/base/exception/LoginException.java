package com.android.base.exception;

/**
 * Login failed; the message is the text shown to the user.
 */
public class LoginException extends Exception {

	public LoginException(String message) {
		super(message);
	}
}
