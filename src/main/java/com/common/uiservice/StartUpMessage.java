package com.common.uiservice;

/**
 * Start-up screen handler messages; msg.what is getValue(), the constant's position.
 */
public enum StartUpMessage {
	SHOW_MESSAGE, TO_LOGIN, TO_AUTO_LOGIN, TO_DOWNLOAD_MANAGER, TO_FINISH, SHOW_SKIP, SKIP;

	public int getValue() {
		return ordinal();
	}
}
