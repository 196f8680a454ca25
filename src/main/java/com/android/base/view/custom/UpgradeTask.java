package com.android.base.view.custom;

import com.common.service.download.DownLoadInfo;

/**
 * Application upgrade: check the server's version, then download the package.
 */
public interface UpgradeTask {

	/** Called on the main thread by UpgradeCustomTask. */
	interface OnViewUpdateListener {

		void onUpgradeProgressUpdate(Integer... values);

		void onUpgradeDownLoadSuccess(DownLoadInfo downloadInfo);

		void onUpgradeDownLoadFailure(DownLoadInfo downloadInfo);

		/** A newer version exists and can be downloaded. */
		void onUpgradeDownLoadBefore();

		void onNoUpgrade();

		void setUpgradeCustomTask(UpgradeCustomTask upgradeCustomTask);
	}
}
