package com.android.base.view;

/**
 * Shows messages for an activity (see BaseActivity.getMessageService).
 */
public interface MessageService {

	void showErrorMessage(String errorMessage);

	void showMessage(String message);

	void showPromptForTokenTimeout();
}
