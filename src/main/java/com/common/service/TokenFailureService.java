package com.common.service;

import android.app.Activity;

import com.android.base.utils.UIUtils;

/**
 * Tells the user the session (token) has expired.
 */
public class TokenFailureService {

	private Activity activity;

	public TokenFailureService(Activity activity) {
		this.activity = activity;
	}

	/** "继续" runs continueUse (the caller's retry); "关闭" only closes the dialog. */
	public void notifyTokenFailure(int messageRes, Service continueUse) {
		UIUtils.popDialog(activity, activity.getString(messageRes), "继续", "关闭", continueUse, null);
	}
}
