/*
 * Shows the keyword search screen by giving BaseActivity StudyPlatFormSearchService and a message
 * service. RelateResultActivity inherits both overrides unchanged.
 */
package com.norvenix.activity;

import com.android.base.view.BaseActivity;
import com.android.base.view.MessageService;
import com.android.base.view.UIService;
import com.common.uiservice.studyplatform.StudyPlatFormSearchService;
import com.norvenix.activity.service.MessageServiceCustom;

/**
 * Search by keyword.
 */
public class SearchActivity extends BaseActivity {

	@Override
	public UIService newUIServiceInstance() {
		return new StudyPlatFormSearchService();
	}

	@Override
	public MessageService getMessageService() {
		// Each call builds a new MessageServiceCustom bound to this activity.
		return new MessageServiceCustom(this);
	}
}
