/*
 * Gives BaseActivity the three services of the recommend tab. StudyPlatFormRecommendService is the
 * UI service, a DefaultDataUpdate typed with String is the activity service, and
 * MessageServiceCustom is the message service.
 */
package com.norvenix.activity;

import com.android.base.view.ActivityService;
import com.android.base.view.BaseActivity;
import com.android.base.view.MessageService;
import com.android.base.view.UIService;
import com.common.uiservice.studyplatform.StudyPlatFormRecommendService;
import com.norvenix.activity.service.DefaultDataUpdate;
import com.norvenix.activity.service.MessageServiceCustom;

/**
 * Tab 0: the recommend pages.
 */
public class RecommendActivity extends BaseActivity {

	@Override
	public UIService newUIServiceInstance() {
		return new StudyPlatFormRecommendService();
	}

	@Override
	public ActivityService newActivityServiceInstance() {
		return new DefaultDataUpdate<String>(this);
	}

	@Override
	public MessageService getMessageService() {
		// A new instance bound to this activity is built on every call.
		return new MessageServiceCustom(this);
	}
}
