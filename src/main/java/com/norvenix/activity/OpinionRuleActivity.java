/*
 * Shows the opinion columns screen by giving BaseActivity StudyPlatFormOpinionRuleService as its
 * UI service, plus a message service; no activity service is overridden.
 */
package com.norvenix.activity;

import com.android.base.view.BaseActivity;
import com.android.base.view.MessageService;
import com.android.base.view.UIService;
import com.common.uiservice.studyplatform.StudyPlatFormOpinionRuleService;
import com.norvenix.activity.service.MessageServiceCustom;

/**
 * The opinion columns.
 */
public class OpinionRuleActivity extends BaseActivity {

	@Override
	public UIService newUIServiceInstance() {
		return new StudyPlatFormOpinionRuleService();
	}

	@Override
	public MessageService getMessageService() {
		// Each call builds a new MessageServiceCustom bound to this activity.
		return new MessageServiceCustom(this);
	}
}
