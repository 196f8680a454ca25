/*
 * Supplies the shared base activity with a new map-marker detail UI service and a custom message
 * service built on this activity.
 */
package com.norvenix.activity;

import com.android.base.view.BaseActivity;
import com.android.base.view.MessageService;
import com.android.base.view.UIService;
import com.common.uiservice.studyplatform.StudyPlatFormMapMarkerDetailService;
import com.norvenix.activity.service.MessageServiceCustom;

public class MapMarkerDetailActivity extends BaseActivity {
	
	@Override
	public UIService newUIServiceInstance() {
		return new StudyPlatFormMapMarkerDetailService();
	}
	
	@Override
	public MessageService getMessageService() {
		return new MessageServiceCustom(this);
	}

}
