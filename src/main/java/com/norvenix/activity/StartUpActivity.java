/*
 * Shows the start-up screen by giving BaseActivity StudyPlatFormStartUpService as its UI service,
 * plus a message service; no activity service is overridden.
 */
package com.norvenix.activity;

import com.android.base.view.BaseActivity;
import com.android.base.view.MessageService;
import com.android.base.view.UIService;
import com.common.uiservice.studyplatform.StudyPlatFormStartUpService;
import com.norvenix.activity.service.MessageServiceCustom;

/**
 * The launcher: the start-up (splash) screen.
 */
public class StartUpActivity extends BaseActivity {

	@Override
	public UIService newUIServiceInstance() {
		return new StudyPlatFormStartUpService();
	}

	@Override
	public MessageService getMessageService() {
		// Each call builds a new MessageServiceCustom bound to this activity.
		return new MessageServiceCustom(this);
	}
}
