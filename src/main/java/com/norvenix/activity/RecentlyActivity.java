/*
 * Gives BaseActivity the three services of the recently watched list.
 * StudyPlatFormRecentlyReaderService is the UI service, a DefaultDataUpdate typed with Object is
 * the activity service, and MessageServiceCustom is the message service.
 */
package com.norvenix.activity;

import com.android.base.view.ActivityService;
import com.android.base.view.BaseActivity;
import com.android.base.view.MessageService;
import com.android.base.view.UIService;
import com.common.uiservice.studyplatform.StudyPlatFormRecentlyReaderService;
import com.norvenix.activity.service.DefaultDataUpdate;
import com.norvenix.activity.service.MessageServiceCustom;

/**
 * The recently watched list.
 */
public class RecentlyActivity extends BaseActivity {

	@Override
	public UIService newUIServiceInstance() {
		return new StudyPlatFormRecentlyReaderService();
	}

	@Override
	public ActivityService newActivityServiceInstance() {
		return new DefaultDataUpdate<Object>(this);
	}

	@Override
	public MessageService getMessageService() {
		// A new instance bound to this activity is built on every call.
		return new MessageServiceCustom(this);
	}
}
