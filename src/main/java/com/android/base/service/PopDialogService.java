/*
 * Keeps the activity it was built with, for dialogs shown on it.
 */
package com.android.base.service;

import android.app.Activity;

/**
 * Dialogs of an activity.
 */
public class PopDialogService {

	private Activity activity;

	public PopDialogService(Activity activity) {
		this.activity = activity;
	}
}
