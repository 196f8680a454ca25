/*
 * Drives the startup screen. The constructor keeps the launch intent's extras and starts a
 * background thread that checks external storage, then network, and then optionally auto-logs in
 * through the study-platform start-up service. The thread touches no views; it only posts
 * StartUpMessage codes to the handler. The navigation methods open the next page and then post
 * TO_FINISH. The back key and skip both interrupt the thread, and the shared isExit flag tells it
 * whether that interruption means leaving or carrying on.
 */
package com.norvenix.activity.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.android.base.exception.LoginException;
import com.android.base.utils.InfoUtils;
import com.android.base.utils.NetWorkUtils;
import com.android.base.utils.UIUtils;
import com.android.base.utils.UtilsLog;
import com.android.base.view.BaseActivity;
import com.android.base.view.BaseActivityService;
import com.android.base.view.UIService;
import com.common.uiservice.StartUpMessage;
import com.common.uiservice.StartUpService;
import com.common.uiservice.studyplatform.StudyPlatFormStartUpService;
import com.common.utils.GeneralEntry;
import com.norvenix.activity.DownloadManagerActivity;
import com.norvenix.activity.MainActivity;
import com.norvenix.activity.R;
import com.norvenix.activity.UserLoginActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultStartUp extends BaseActivityService implements StartUp {

	private final String TAG = getClass().getName();

	protected Context context;
	protected Handler handler;
	private StartUpService startUpService;
	/**
	 * Only the back key sets this flag. The init thread reads it after an interrupt to tell
	 * leaving apart from skipping. It is atomic because the UI thread writes it and the init
	 * thread reads it.
	 */
	private AtomicBoolean isExit = new AtomicBoolean(false);

	private Bundle bundle;

	private StudyPlatFormStartUpService studyPlatFormStartUpService;

	public DefaultStartUp(BaseActivity baseActivity,Handler handler,StudyPlatFormStartUpService studyPlatFormStartUpService) {
		super(baseActivity);
		this.handler = handler;
		this.context = baseActivity.getBaseContext();
		this.studyPlatFormStartUpService = studyPlatFormStartUpService;
		Intent intent = baseActivity.getIntent();
		Log.d(TAG, "intent = " + intent);
		if(intent!=null){
			bundle = intent.getExtras();
			Log.d(TAG, "bundle = "+bundle);
		}
		// initThread is a field initializer, so it already exists here. Starting it in the
		// constructor means it may run before init; it reads only handler, context and the service
		// assigned above.
		initThread.start();
	}
	
	public void init(UIService uiService,BaseActivity baseActivity){
		super.init(uiService);
		startUpService = (StartUpService)uiService;
	}
	
	// 启动页初始化操作线程
	Thread initThread = new Thread(new Runnable() {
		@Override
		public void run() {
			// 加载网络问题
			UtilsLog.e("加载网络");
			// Storage is checked before the network. Either failure posts SHOW_MESSAGE with a
			// string resource id and ends the thread without any navigation message.
			if (!InfoUtils.isAvailableExternalStorage()) {
				UIUtils.sendMessage2Handler(handler, StartUpMessage.SHOW_MESSAGE.getValue(), R.string.storageUnavailable);
			}else{
				// 刷新系统网络状态,根据网络状态,判断是否启动自动登录
				NetWorkUtils.setNetworkState(context);
				if (!NetWorkUtils.IS_AVAILABLE_NETWORK.get()) {
					UIUtils.sendMessage2Handler(handler, StartUpMessage.SHOW_MESSAGE.getValue(), R.string.networkUnavailable);
				} else {
					boolean autoLogin = getStartUpService().isAutoLogin();
					if (autoLogin) {
						try {
							getStartUpService().autoLogin();
							UtilsLog.e("登陆");
						} catch (LoginException e) {
							e.printStackTrace();
							String message = e.getMessage();
							// A failed auto-login posts TO_LOGIN with the exception text and
							// returns, so autoLoginAfter is never reached.
							UIUtils.sendMessage2Handler(handler, StartUpMessage.TO_LOGIN.getValue(), message);
							return;
						}
					}
	
					// Runs on every path with a network, even without auto-login. If interrupted
					// after the back key (isExit true), the thread posts TO_FINISH and stops.
					// After a skip, isExit is false, so the interruption is swallowed and
					// navigation continues below.
					try {
						getStartUpService().autoLoginAfter();
					} catch (InterruptedException e) {
						if (isExit.get()) {
							UIUtils.sendMessage2Handler(handler,StartUpMessage.TO_FINISH.getValue());
							return;
						}
					}
	
					// With auto-login off, TO_LOGIN is posted with an empty message; otherwise
					// TO_AUTO_LOGIN, with no payload.
					if (!autoLogin) {
						UIUtils.sendMessage2Handler(handler,StartUpMessage.TO_LOGIN.getValue(), "");
					} else {
						UIUtils.sendMessage2Handler(handler,StartUpMessage.TO_AUTO_LOGIN.getValue());
					}
				}
			}
		}
	});

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			isExit.set(true);
			// If the thread has already ended, nothing remains to interrupt, so finish is posted
			// directly. Otherwise the thread reacts only if the interrupt reaches autoLoginAfter.
			// Every key returns true.
			if (!initThread.isAlive()) {
				UIUtils.sendMessage2Handler(handler,StartUpMessage.TO_FINISH.getValue());
			} else {
				initThread.interrupt();
			}
		}
		return true;
	}

	@Override
	public void showMessage(Message msg) {
		getStartUpService().showMessage(msg);
	}

	@Override
	public void showSkip() {
		getStartUpService().showSkip();
	}

	@Override
	public void skip() {
		// Interrupts the wait in autoLoginAfter without setting isExit, so the thread moves
		// straight on to its navigation message.
		initThread.interrupt();
	}

	/**
	 * Returns the constructor's service, not the one cast in init; the init thread relies on this
	 * because it may run before init.
	 */
	public StudyPlatFormStartUpService getStartUpService() {
		return studyPlatFormStartUpService;
	}
	
	@Override
	public void toDownloadManager() {
		Log.i(TAG, "enter download manager !!");
		// Passes isNetworkAble as "false" to the download manager. The flag NEW_TASK goes along
		// because the context is the base context, not an activity, and Android needs that flag to
		// start an activity from a non-activity context.
		Map.Entry<String, String> entry = new GeneralEntry<String, String>("isNetworkAble", "false");
		UIUtils.nextPage(context, DownloadManagerActivity.class,entry, Intent.FLAG_ACTIVITY_NEW_TASK);
		finish();
	}

	@Override
	public void toLogin(Message msg) {
		// Reuses the launch extras when present, so they travel on to the login page, adding
		// msg.obj under "message". DefaultUserLogin reads that key back.
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("message", (String) msg.obj);
		UIUtils.nextPage(baseActivity, UserLoginActivity.class, bundle);
		finish();
	}

	@Override
	public void toAutoLogin() {
		// Passes the original launch extras, possibly null, on to the main page.
		UIUtils.nextPage(baseActivity,MainActivity.class, bundle);
		finish();
	}
	private void finish(){
		// Each navigation path ends here by posting TO_FINISH to the handler instead of closing
		// the activity directly.
		UIUtils.sendMessage2Handler(handler,StartUpMessage.TO_FINISH.getValue());
	}
}
