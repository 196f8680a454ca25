/*
 * Gives BaseActivity the three services of the personal plan editor. StudyPlatFormPlanEditService
 * is the UI service, DefaultPlanEdit is the activity service, and MessageServiceCustom is the
 * message service.
 */
package com.norvenix.activity;

import com.android.base.view.ActivityService;
import com.android.base.view.BaseActivity;
import com.android.base.view.MessageService;
import com.android.base.view.UIService;
import com.common.uiservice.studyplatform.StudyPlatFormPlanEditService;
import com.norvenix.activity.service.DefaultPlanEdit;
import com.norvenix.activity.service.MessageServiceCustom;

/**
 * Adds a personal plan.
 */
public class PlanEditActivity extends BaseActivity {

	@Override
	public UIService newUIServiceInstance() {
		return new StudyPlatFormPlanEditService();
	}

	@Override
	public ActivityService newActivityServiceInstance() {
		return new DefaultPlanEdit(this);
	}

	@Override
	public MessageService getMessageService() {
		// A new instance bound to this activity is built on every call.
		return new MessageServiceCustom(this);
	}
}
