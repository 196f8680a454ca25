/*
 * Supplies the shared base activity with a new "more" page UI service and a custom message service
 * built on this activity.
 */
package com.norvenix.activity;

import com.android.base.view.BaseActivity;
import com.android.base.view.MessageService;
import com.android.base.view.UIService;
import com.common.uiservice.studyplatform.StudyPlatFormMoreService;
import com.norvenix.activity.service.MessageServiceCustom;

public class MoreActivity extends BaseActivity {
	
	@Override
	public UIService newUIServiceInstance() {
		return new StudyPlatFormMoreService();
	}
	
	@Override
	public MessageService getMessageService() {
		return new MessageServiceCustom(this);
	}

}
