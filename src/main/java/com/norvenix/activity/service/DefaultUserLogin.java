/*
 * Login screen service. onCreate shows any "message" extra from the launching intent. Login runs
 * the study-platform login on a worker thread and reports progress to the handler. loginSuccess
 * opens the main page with the same extras. The menu and its item handling come from the login
 * service, and the back key closes the activity.
 */
package com.norvenix.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.android.base.exception.LoginException;
import com.android.base.utils.UIUtils;
import com.android.base.view.BaseActivity;
import com.android.base.view.BaseActivityService;
import com.android.common.communication.http.Parameters;
import com.common.uiservice.Login;
import com.common.uiservice.dialog.WaittingDialog;
import com.common.uiservice.studyplatform.StudyPlatFormUserLoginService;
import com.norvenix.activity.MainActivity;

public class DefaultUserLogin extends BaseActivityService implements UserLogin {

	private final String TAG = getClass().getName();
	protected Handler handler;
	private StudyPlatFormUserLoginService userLoginService;
	/**
	 * Launch extras kept from onCreate and handed to the main page by loginSuccess; null if the
	 * intent had none.
	 */
	private Bundle bundle;
	WaittingDialog waittingDialog;

	public DefaultUserLogin(BaseActivity baseActivity, Handler handler,StudyPlatFormUserLoginService userLoginService) {
		super(baseActivity);
		this.handler = handler;
		this.userLoginService = userLoginService;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = baseActivity.getIntent();
		if(intent!=null){
			bundle = intent.getExtras();
			if(bundle!=null){
				String message = bundle.getString("message");
				if(message!=null){
					userLoginService.showMessage(message);
				}
			}
		}
	}
	
	/**
	 * 触发登陆按钮
	 */
	@Override
	public void Login(final Message msg) {
		// Posts code 3000 before the worker starts. The worker posts 4000 after both the success
		// and the LoginException paths, bracketing SHOW_PROGRESS and FINISH or ERROR.
		UIUtils.sendMessage2Handler(handler, 3000);
		// msg.obj must be a Parameters instance, or this cast fails on the calling thread after
		// 3000 was posted but before the worker starts.
		final Parameters parameters = (Parameters) msg.obj;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "Start login......");
				// 开始登陆
				UIUtils.sendMessage2Handler(handler, Login.SHOW_PROGRESS.getValue());
				try {
					userLoginService.Login(parameters);
					// 登陆结束
					UIUtils.sendMessage2Handler(handler, Login.FINISH.getValue());
				} catch (LoginException e) {
					// A LoginException becomes an ERROR message carrying its text; other
					// exceptions are not caught here, so 4000 is skipped for them.
					UIUtils.sendMessage2Handler(handler, Login.ERROR.getValue(),e.getMessage());
					e.printStackTrace();
				}
				
				UIUtils.sendMessage2Handler(handler, 4000);
			}
		}).start();
	}

	@Override
	public void register(Message msg) {
		
	}

	@Override
	public void loginSuccess() {
		UIUtils.nextPage(baseActivity,MainActivity.class,bundle);
		baseActivity.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The login service chooses the menu resource, so changing the options happens there.
		int id = userLoginService.getOptionsActionsID();
		baseActivity.getMenuInflater().inflate(id, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return userLoginService.optionsActionsHandle(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			baseActivity.finish();
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
