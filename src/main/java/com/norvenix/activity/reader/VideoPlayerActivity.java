/*
 * Plays a video by giving BaseActivity UIServiceVideoBaidu as its UI service, plus a message
 * service. No activity service is overridden here.
 */
package com.norvenix.activity.reader;

import com.android.base.view.BaseActivity;
import com.android.base.view.MessageService;
import com.android.base.view.UIService;
import com.common.uiservice.studyplatform.UIServiceVideoBaidu;
import com.norvenix.activity.service.MessageServiceCustom;

/**
 * Plays a video ("resource", "resourceUrl", "level" extras).
 */
public class VideoPlayerActivity extends BaseActivity {

	@Override
	public UIService newUIServiceInstance() {
		return new UIServiceVideoBaidu();
	}

	@Override
	public MessageService getMessageService() {
		// Each call builds a new MessageServiceCustom bound to this activity.
		return new MessageServiceCustom(this);
	}
}
