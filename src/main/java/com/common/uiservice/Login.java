package com.common.uiservice;

/**
 * Login screen handler messages; msg.what is getValue(), the constant's position.
 */
public enum Login {
	LOGIN, REGISTER, FINISH, ERROR, SHOW_PROGRESS;

	public int getValue() {
		return ordinal();
	}
}
