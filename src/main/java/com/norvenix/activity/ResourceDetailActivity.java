/*
 * Gives BaseActivity the three services of the resource detail screen.
 * StudyPlatFormResourceDetailService is the UI service, DefaultResourceDetail is the activity
 * service, and MessageServiceCustom is the message service.
 */
package com.norvenix.activity;

import com.android.base.view.ActivityService;
import com.android.base.view.BaseActivity;
import com.android.base.view.MessageService;
import com.android.base.view.UIService;
import com.common.uiservice.studyplatform.StudyPlatFormResourceDetailService;
import com.norvenix.activity.service.DefaultResourceDetail;
import com.norvenix.activity.service.MessageServiceCustom;

/**
 * One resource's detail ("ResourceId" extra).
 */
public class ResourceDetailActivity extends BaseActivity {

	@Override
	public UIService newUIServiceInstance() {
		return new StudyPlatFormResourceDetailService();
	}

	@Override
	public ActivityService newActivityServiceInstance() {
		return new DefaultResourceDetail(this);
	}

	@Override
	public MessageService getMessageService() {
		// A new instance bound to this activity is built on every call.
		return new MessageServiceCustom(this);
	}
}
