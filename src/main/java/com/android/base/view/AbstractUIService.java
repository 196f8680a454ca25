/*
 * Gives every UIService callback a no-op or negative default, so a screen overrides only what it
 * needs. BaseActivity assigns activity and handler directly, so both are null in a subclass
 * constructor and usable from initUI on.
 */
package com.android.base.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

/**
 * UIService with do-nothing defaults. BaseActivity sets activity and handler before initUI.
 */
public abstract class AbstractUIService implements UIService {

	protected Activity activity;
	/** The activity's handler (BaseActivity.getHandler()). */
	protected Handler handler;
	/**
	 * Only stored here: getTitle returns whatever setTitle last gave, or null before that.
	 */
	private String title;

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void initUI() {
	}

	@Override
	public void handle(Message msg) {
	}

	@Override
	public int getOptionsActionsID() {
		// 0 tells BaseActivityService to inflate no menu resource.
		return 0;
	}

	/** Returns true like Activity.onCreateOptionsMenu, so an inflated menu is shown. */
	@Override
	public boolean createOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean optionsActionsHandle(MenuItem item) {
		// false lets BaseActivity fall back to the activity's own menu handling.
		return false;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// false lets BaseActivity pass the key on to the activity, unless the activity is a child.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// BaseActivity returns this value as its own onTouchEvent result.
		return false;
	}

	@Override
	public boolean onDestory() {
		// BaseActivity.onDestroy ignores the returned value.
		return false;
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void showMessage(String message) {
	}

	@Override
	public void showPromptForTokenTimeout() {
	}
}
