/*
 * onStartCommand starts one polling thread, guarded by running, and onDestroy clears running so
 * the loop stops after its current sleep. Each pass hands waiting entries to FileDownLoader
 * threads, counting them in active, and folds every entry's status and size into one number to
 * detect change.
 */
package com.common.service;

import android.content.Intent;
import android.os.IBinder;

import com.android.base.entity.User;
import com.android.common.db.DefaultDownDBService;
import com.common.cache.UserCache;
import com.common.service.download.DownDBService;
import com.common.service.download.DownLoad;
import com.common.service.download.DownLoadInfo;
import com.common.service.download.FileDownLoader;
import com.common.uiservice.studyplatform.StudyPlatFormDownLoadManagerService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the logged-in user's waiting downloads, at most
 * StudyPlatFormDownLoadManagerService.downLoadAtSameTime at once, and broadcasts
 * "com.download.status" whenever a status or a downloaded size has changed (checked every half
 * second).
 */
public class DownLoadStatusCheckService extends android.app.Service {

	private volatile boolean running;
	/**
	 * Counts downloads started here that have not yet returned; a worker decrements it after
	 * download returns, which frees a slot for the next waiting entry.
	 */
	private AtomicInteger active = new AtomicInteger();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!running) {
			running = true;
			new Thread() {
				@Override
				public void run() {
					check();
				}
			}.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}

	private void check() {
		long last = 0;
		while (running) {
			User user = UserCache.userEntity;
			if (user != null) {
				final DownDBService db = DefaultDownDBService.getInstance(this);
				long state = 0;
				for (final DownLoadInfo info : db.loadDownLoads(user.getUserName())) {
					if (info.status.get() == DownLoad.WAITING.getValue()
							&& active.get() < StudyPlatFormDownLoadManagerService.downLoadAtSameTime.get()) {
						// Marked before the thread starts, so a later pass does not start the same
						// entry twice.
						info.status.set(DownLoad.DOWNLOADING.getValue());
						active.incrementAndGet();
						new Thread() {
							@Override
							public void run() {
								new FileDownLoader(info, db).download();
								active.decrementAndGet();
							}
						}.start();
					}
					// For one entry with status 2 and 100 bytes saved, state becomes
					// (0*31+2)*31+100 = 162; overflow just wraps.
					state = (state * 31 + info.status.get()) * 31 + info.downLoadSize.get();
				}
				if (state != last) {
					last = state;
					sendBroadcast(new Intent("com.download.status"));
				}
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// An interrupt ends the polling thread.
				return;
			}
		}
	}
}
