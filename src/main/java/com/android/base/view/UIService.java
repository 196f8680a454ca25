package com.android.base.view;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

/**
 * A screen's logic. BaseActivity builds it, calls initUI, and forwards its handler messages,
 * menu and lifecycle events to it.
 */
public interface UIService {

	String getTitle();

	void setTitle(String title);

	void initUI();

	void handle(Message msg);

	/** The menu resource to inflate, or 0 for none. */
	int getOptionsActionsID();

	boolean createOptionsMenu(Menu menu);

	boolean optionsActionsHandle(MenuItem item);

	void onPause();

	void onResume();

	boolean onKeyDown(int keyCode, KeyEvent event);

	boolean onTouchEvent(MotionEvent event);

	boolean onDestory();

	void onBackPressed();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void showMessage(String message);

	void showPromptForTokenTimeout();
}
