/*
 * Shows the login screen by giving BaseActivity StudyPlatFormUserLoginService and a message
 * service. No activity service is overridden here.
 */
package com.norvenix.activity;

import com.android.base.view.BaseActivity;
import com.android.base.view.MessageService;
import com.android.base.view.UIService;
import com.common.uiservice.studyplatform.StudyPlatFormUserLoginService;
import com.norvenix.activity.service.MessageServiceCustom;

/**
 * The login screen.
 */
public class UserLoginActivity extends BaseActivity {

	@Override
	public UIService newUIServiceInstance() {
		return new StudyPlatFormUserLoginService();
	}

	@Override
	public MessageService getMessageService() {
		// Each call builds a new MessageServiceCustom bound to this activity.
		return new MessageServiceCustom(this);
	}
}
