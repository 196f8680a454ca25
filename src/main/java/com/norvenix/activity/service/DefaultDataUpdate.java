/*
 * Forwards each updateData call to the UI service, which onCreate casts to DataUpdateUIService and
 * stores. updateData therefore needs onCreate to have run first; before that the stored reference
 * is still null.
 */
package com.norvenix.activity.service;

import android.app.Activity;
import android.os.Bundle;

import com.android.base.view.BaseActivityService;
import com.common.uiservice.DataUpdateUIService;

public class DefaultDataUpdate<T> extends BaseActivityService implements DataUpdate<T>{

	private DataUpdateUIService<T> dataUpdateService;
	
	public DefaultDataUpdate(Activity baseActivity) {
		super(baseActivity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataUpdateService = (DataUpdateUIService<T>)uiService;
	}

	@Override
	public void updateData(T data) {
		dataUpdateService.updateData(data);
	}

}
