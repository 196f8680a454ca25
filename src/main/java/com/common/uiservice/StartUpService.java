package com.common.uiservice;

import android.os.Message;

import com.android.base.exception.LoginException;

/**
 * The start-up (splash) screen.
 */
public interface StartUpService {

	/**
	 * Shows the dialog for the string id in msg.arg1.
	 */
	void showMessage(Message msg);

	boolean isAutoLogin();

	void autoLogin() throws LoginException;

	/**
	 * 显示跳过按钮
	 */
	void showSkip();

	/**
	 * Waits out the rest of the splash time; an interrupt ends the wait early.
	 */
	void autoLoginAfter() throws InterruptedException;
}
