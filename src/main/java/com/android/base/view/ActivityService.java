package com.android.base.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The activity-side part of a screen. BaseActivity calls init and onCreate once the UI service
 * is built, then routes menu and key events here.
 */
public interface ActivityService {

	void init(UIService uiService, BaseActivity baseActivity);

	void onCreate(Bundle savedInstanceState);

	boolean onCreateOptionsMenu(Menu menu);

	boolean onOptionsItemSelected(MenuItem item);

	boolean onKeyDown(int keyCode, KeyEvent event);
}
