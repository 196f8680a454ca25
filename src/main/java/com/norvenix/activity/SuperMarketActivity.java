/*
 * Shows the resource market tab by giving BaseActivity StudyPlatFormSuperMarketService as its UI
 * service, plus a message service; no activity service is overridden.
 */
package com.norvenix.activity;

import com.android.base.view.BaseActivity;
import com.android.base.view.MessageService;
import com.android.base.view.UIService;
import com.common.uiservice.studyplatform.StudyPlatFormSuperMarketService;
import com.norvenix.activity.service.MessageServiceCustom;

/**
 * Tab 1: the resource market.
 */
public class SuperMarketActivity extends BaseActivity {

	@Override
	public UIService newUIServiceInstance() {
		return new StudyPlatFormSuperMarketService();
	}

	@Override
	public MessageService getMessageService() {
		// Each call builds a new MessageServiceCustom bound to this activity.
		return new MessageServiceCustom(this);
	}
}
