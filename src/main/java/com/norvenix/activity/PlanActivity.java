/*
 * Gives BaseActivity the three services of the plans tab. StudyPlatFormPlanService is the UI
 * service, a DefaultDataUpdate typed with Integer is the activity service, and
 * MessageServiceCustom is the message service.
 */
package com.norvenix.activity;

import com.android.base.view.ActivityService;
import com.android.base.view.BaseActivity;
import com.android.base.view.MessageService;
import com.android.base.view.UIService;
import com.common.uiservice.studyplatform.StudyPlatFormPlanService;
import com.norvenix.activity.service.DefaultDataUpdate;
import com.norvenix.activity.service.MessageServiceCustom;

/**
 * Tab 2: company and personal plans.
 */
public class PlanActivity extends BaseActivity {

	@Override
	public UIService newUIServiceInstance() {
		return new StudyPlatFormPlanService();
	}

	@Override
	public ActivityService newActivityServiceInstance() {
		return new DefaultDataUpdate<Integer>(this);
	}

	@Override
	public MessageService getMessageService() {
		// A new instance bound to this activity is built on every call.
		return new MessageServiceCustom(this);
	}
}
