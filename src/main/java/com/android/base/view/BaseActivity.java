package com.android.base.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.common.uiservice.dialog.WaittingDialog;

/**
 * Hosts one UIService and one ActivityService and forwards the activity's events to them.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected UIService uiService;
	/** Set by the BaseActivityService constructor. */
	ActivityService activityService;
	private WaittingDialog waittingDialog;

	/** 3000 shows the waiting dialog and 4000 hides it. Every other message goes to the UI service. */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3000) {
				if (waittingDialog == null) {
					waittingDialog = new WaittingDialog(BaseActivity.this);
				}
				waittingDialog.show();
			} else if (msg.what == 4000) {
				if (waittingDialog != null) {
					waittingDialog.dismiss();
				}
			} else {
				uiService.handle(msg);
			}
		}
	};

	public abstract UIService newUIServiceInstance();

	/** Activities that pair their UI service with a particular activity service return it here. */
	public ActivityService newActivityServiceInstance() {
		return null;
	}

	public MessageService getMessageService() {
		return null;
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityService service = newActivityServiceInstance();
		if (service != null) {
			activityService = service;
		}
		uiService = newUIServiceInstance();
		AbstractUIService ui = (AbstractUIService) uiService;
		ui.activity = this;
		ui.handler = handler;
		uiService.initUI();
		// initUI may have built an activity service, which registered itself.
		if (activityService == null) {
			new BaseActivityService(this);
		}
		activityService.init(uiService, this);
		activityService.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return activityService.onCreateOptionsMenu(menu);
	}

	/**
	 * Items reach the activity service from here, not from onOptionsItemSelected: UI services
	 * hand unknown items back to activity.onOptionsItemSelected.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return activityService.onOptionsItemSelected(item) || super.onMenuItemSelected(featureId, item);
	}

	/**
	 * The activity service comes first. A tab (a child activity) leaves unhandled keys to its
	 * parent, so Back reaches MainActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return activityService.onKeyDown(keyCode, event)
				|| (!isChild() && super.onKeyDown(keyCode, event));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return uiService.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		uiService.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		uiService.onPause();
	}

	@Override
	public void onBackPressed() {
		uiService.onBackPressed();
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiService.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		uiService.onDestory();
		super.onDestroy();
	}
}
