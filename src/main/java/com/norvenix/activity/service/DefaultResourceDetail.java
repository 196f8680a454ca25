/*
 * Relays the resource-detail contract to a ResourceDetailService. init casts the UI service and
 * stores it. Every other method forwards its argument unchanged and keeps no state of its own.
 */
package com.norvenix.activity.service;

import android.app.Activity;

import com.android.base.view.BaseActivity;
import com.android.base.view.BaseActivityService;
import com.android.base.view.UIService;
import com.common.entity.ResourceEntity;
import com.common.uiservice.ResourceDetailService;

public class DefaultResourceDetail extends BaseActivityService implements ResourceDetail{
	
	/**
	 * Stays null until init runs, so each forwarding method needs init to be called first.
	 */
	private ResourceDetailService resourceDetailService = null;
		
	public void init(UIService uiService,BaseActivity baseActivity){
		super.init(uiService);
		resourceDetailService = (ResourceDetailService)this.uiService;
	}
	
	public DefaultResourceDetail(Activity baseActivity) {
		super(baseActivity);
	}


	public void refreshPlanList() {
		resourceDetailService.refreshPlanList();
	}

	@Override
	public void showAddToPlanMessage(String message) {
		resourceDetailService.showAddToPlanMessage(message);		
	}

	@Override
	public void updateToView(ResourceEntity resourceEntity) {
		resourceDetailService.updateToView(resourceEntity);
	}


	public void showMessage(String message) {
		resourceDetailService.showMessage(message);
	}

}
