package com.norvenix.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

/**
 * Look shared by the screens.
 */
public class CommonUI {

	/**
	 * Gives the activity's action bar, if it has one, the app's plain background colour.
	 */
	public static void setActionBarBackground(Activity activity) {
		ActionBar bar = activity.getActionBar();
		if (bar != null) {
			bar.setBackgroundDrawable(new ColorDrawable(0xFF2D6DB5));
		}
	}
}
