/*
 * Activity service for plan editing. init casts the UI service to PlanEditService. If the
 * launching intent's extras carry a "message" string, init shows it at once. Menu selections are
 * handed to that service, and the back key closes the activity.
 */
package com.norvenix.activity.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.android.base.view.BaseActivity;
import com.android.base.view.BaseActivityService;
import com.android.base.view.UIService;
import com.common.uiservice.PlanEditService;

public class DefaultPlanEdit extends BaseActivityService implements PlanEdit{
	
	private final String TAG = getClass().getName();
	private PlanEditService planEditService;
	private Bundle bundle;
	private AlertDialog dialog;
	
	public DefaultPlanEdit(Activity baseActivity) {
		super(baseActivity);
	}


	/**
	 * Must run before any menu item is selected, since onOptionsItemSelected uses planEditService,
	 * which is null until set here.
	 */
	public void init(UIService uiService,BaseActivity baseActivity) {
		super.init(uiService);
		planEditService = (PlanEditService)uiService;
		Intent intent = baseActivity.getIntent();
		if(intent!=null){
			bundle = intent.getExtras();
			if(bundle!=null){
				String message = bundle.getString("message");
				if(message!=null){
					planEditService.showMessage(message);
				}
			}
		}
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return planEditService.optionsActionsHandle(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back always finishes the activity and reports the key as handled (true). Every other key
		// goes to the base class, and its result is returned.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			baseActivity.finish();
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
