/*
 * Default ActivityService that hands menu inflation, item selection and key presses to the UI
 * service. BaseActivity creates it when no other activity service has registered. init must run
 * before any forwarded call, since uiService is null until then.
 */
package com.android.base.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Default activity service: forwards menu and key events to the UI service.
 */
public class BaseActivityService implements ActivityService {

	protected Activity baseActivity;
	protected UIService uiService;

	/** Registers itself as the activity service when the activity is a BaseActivity. */
	public BaseActivityService(Activity baseActivity) {
		this.baseActivity = baseActivity;
		// Setting the activity's package-private field is how BaseActivity finds a service built
		// during initUI.
		if (baseActivity instanceof BaseActivity) {
			((BaseActivity) baseActivity).activityService = this;
		}
	}

	public void init(UIService uiService) {
		this.uiService = uiService;
	}

	@Override
	public void init(UIService uiService, BaseActivity baseActivity) {
		// The BaseActivity argument is not needed, since the activity came through the
		// constructor.
		init(uiService);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int id = uiService.getOptionsActionsID();
		// Inflating before createOptionsMenu lets the UI service adjust or add to the inflated
		// items.
		if (id != 0) {
			baseActivity.getMenuInflater().inflate(id, menu);
		}
		return uiService.createOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return uiService.optionsActionsHandle(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return uiService.onKeyDown(keyCode, event);
	}
}
