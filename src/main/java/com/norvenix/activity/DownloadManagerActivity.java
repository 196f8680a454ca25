/*
 * Shows the download manager screen by giving BaseActivity its UI service and a message service;
 * no activity service is supplied here.
 */
package com.norvenix.activity;

import com.android.base.view.BaseActivity;
import com.android.base.view.MessageService;
import com.android.base.view.UIService;
import com.common.uiservice.studyplatform.StudyPlatFormDownLoadManagerService;
import com.norvenix.activity.service.MessageServiceCustom;

/**
 * The download manager.
 */
public class DownloadManagerActivity extends BaseActivity {

	@Override
	public UIService newUIServiceInstance() {
		return new StudyPlatFormDownLoadManagerService();
	}

	@Override
	public MessageService getMessageService() {
		// Each call builds a new MessageServiceCustom bound to this activity.
		return new MessageServiceCustom(this);
	}
}
