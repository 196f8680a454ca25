/*
 * Runs the startup splash screen: initUI loads the last saved user from shared preferences, draws
 * the splash from that user's data, starts a loading animation and creates a DefaultStartUp with
 * the handler and this service. Messages posted to the handler are sent through handle to a
 * dialog, login, auto login, the download manager, the skip button, skip or finish. showMessage
 * builds a two-button dialog whose button labels come from the sure and cancel maps. The static
 * loadUserFromLocal and saveUserToLocal methods read and write the same preference keys, and
 * autoLogin sends the saved credentials to the login URL.
 */
package com.common.uiservice.studyplatform;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.entity.User;
import com.android.base.exception.LoginException;
import com.android.base.utils.AppUtils;
import com.android.base.utils.BitmapUtils;
import com.android.base.utils.SharedPrefsUtils;
import com.android.base.utils.UIUtils;
import com.android.base.utils.UtilsLog;
import com.android.base.view.AbstractUIService;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.common.cache.UserCache;
import com.common.service.Service;
import com.common.uiservice.StartUpMessage;
import com.common.uiservice.StartUpService;
import com.norvenix.activity.R;
import com.norvenix.activity.service.DefaultStartUp;
import com.norvenix.activity.service.StartUp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StudyPlatFormStartUpService extends AbstractUIService implements StartUpService,OnClickListener{
	private final String tag = getClass().getName();
	private User user;
	private BaseActivity baseActivity;
	private StartUp startUp;
	private AlertDialog dialog;
	/**
	 * Keyed by the string resource id of a dialog message, which arrives as msg.arg1. The values
	 * are the resource ids of the confirm and cancel button labels. showMessage reads both maps,
	 * so arg1 is expected to be one of the two ids put here in initUI.
	 */
	private Map<Integer, Integer> sure = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> cancel = new HashMap<Integer, Integer>();

	private LinearLayout splashLayout;
	private TextView skip;
	/**
	 * 等待开始的时间
	 */
	private long waitStartTime = 0;

	@Override
	public void initUI() {
		activity.setContentView(R.layout.startup);
		// The cast requires the hosting activity to be a BaseActivity. DefaultStartUp and the
		// TO_FINISH case both use this reference.
		baseActivity = (BaseActivity) activity;

		// 网络断开时，"确认","取消"按钮文字显示
		sure.put(com.android.base.R.string.networkUnavailable, com.android.base.R.string.setting);
		cancel.put(com.android.base.R.string.networkUnavailable, com.android.base.R.string.toDownLoadManager);
		sure.put(com.android.base.R.string.storageUnavailable, com.android.base.R.string.storageUnavailable_go_on);
		cancel.put(com.android.base.R.string.storageUnavailable, com.android.base.R.string.exit);
		
		// The user is loaded before initStartUpInfo runs, because that method reads the logo path,
		// alias and footer from it. The cancel button of the network dialog also publishes this
		// user.
		user = loadUserFromLocal(activity);

		waitStartTime = System.currentTimeMillis();
		
		// 隐藏ActionBar
		ActionBar bar = activity.getActionBar();
		if(bar != null){
			bar.hide();
		}
		
		splashLayout = (LinearLayout)activity.findViewById(R.id.splash);
		skip = (TextView)activity.findViewById(R.id.skip);
		skip.setOnClickListener(this);
		
		ImageView img_wait = (ImageView)activity.findViewById(R.id.splash_img_wait);
		UIUtils.startAnimation(activity,R.anim.default_loading,img_wait);
		
		UtilsLog.e("启动引导页");
		// Must exist before any message reaches handle, because most cases there call startUp.
		startUp = new DefaultStartUp(baseActivity, handler, this);
		
		// 初始化视图显示信息
		initStartUpInfo();
	}
	/**
	 * 初始化视图显示信息
	 */
	private void initStartUpInfo(){
		// A saved logo file that exists and decodes becomes the whole splash background, and the
		// logo and all three text views are hidden. Otherwise the code falls through to the text
		// layout.
		String companyImagePath = user.getLocal_logo();
		if(companyImagePath != null && new File(companyImagePath).exists()){
			Bitmap drawable = BitmapUtils.loadLocalImage(companyImagePath);
			BitmapDrawable bd = new BitmapDrawable(drawable);
			if(drawable != null){
				splashLayout.setBackgroundDrawable(bd);
				UIUtils.hiddenView(activity, R.id.splash_logo);
				UIUtils.hiddenView(activity,R.id.companyName);
				UIUtils.hiddenView(activity,R.id.softwareName);
				UIUtils.hiddenView(activity,R.id.company_relateInfo);
				return;
			}
		}
		
		// 单位名称字体大小
		String companyName = user.getUnit_alias();
		// The size comes from the length of the company alias, or from the length of the
		// softwareName resource when the alias is null. Both cases pass a blank of 250 and a
		// maximum of 50. For an 8-character alias the call is calcTextSizeByScreenSize(activity,
		// 8, 250, 50).
		float textSize;
		if(companyName != null){
			int length = companyName.length();
			int bothendsBlank = 250;
			int maxTextSize = 50;
			textSize = UIUtils.calcTextSizeByScreenSize(activity, length, bothendsBlank, maxTextSize);
		}else{
			String softwareName = activity.getResources().getString(R.string.softwareName);
			int length = softwareName.length();
			int bothendsBlank = 250;
			int maxTextSize = 50;
			textSize = UIUtils.calcTextSizeByScreenSize(activity, length, bothendsBlank, maxTextSize);
		}
		TextView textView = UIUtils.setTextToTextView(activity,R.id.companyName, companyName);
		textView.setTextSize(textSize);
		
		// 软件名字体大小
		UIUtils.setSizeToTextView(activity,R.id.softwareName, textSize);
		
		// 单位相关信息
		String relateInfo = user.getFooter_array();
		UIUtils.setTextToTextView(activity,R.id.company_relateInfo, relateInfo);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.skip:
			// The click does not act here. It posts SKIP, and handle then calls startUp.skip
			// through the handler.
			UIUtils.sendMessage2Handler(handler, StartUpMessage.SKIP.getValue());
			break;
		}
	}

	@Override
	public void showMessage(Message msg) {
		final int type = msg.arg1;
		String show = activity.getResources().getString(type);
		String sure = activity.getResources().getString(this.sure.get(type));
		String cancel = activity.getResources().getString(
				this.cancel.get(type));
		// The dialog is kept in a field so the confirm callback can cancel it. On confirm, a
		// network error opens the wireless settings and finishes this activity, and a storage
		// error continues to login. On cancel, a network error goes to the download manager and a
		// storage error finishes the activity.
		dialog = UIUtils.popDialog(activity, show, sure, cancel, new Service() {
			@Override
			public Object service(Object object) throws Exception {
				if (type == com.android.base.R.string.networkUnavailable) {
					Intent intent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					activity.startActivity(intent);
					dialog.cancel();
					activity.finish();
				} else if (type == com.android.base.R.string.storageUnavailable) {
					UIUtils.sendMessage2Handler(handler, StartUpMessage.TO_LOGIN
							.getValue());
				}
				return null;
			}
		}, new Service() {
			@Override
			public Object service(Object object) throws Exception {
				if (type == com.android.base.R.string.networkUnavailable) {
					// The user is put in UserCache before TO_DOWNLOAD_MANAGER is posted, so the
					// next step can read it.
					UserCache.userEntity = user;
					UIUtils.sendMessage2Handler(handler, StartUpMessage.TO_DOWNLOAD_MANAGER
							.getValue());

				} else if (type == com.android.base.R.string.storageUnavailable) {
					UIUtils.sendMessage2Handler(handler, StartUpMessage.TO_FINISH.getValue());
				}
				return null;
			}
		}, -1);
	}

	@Override
	public void handle(Message msg) {
		// msg.what holds the ordinal of a StartUpMessage. A value outside the enum's range throws
		// ArrayIndexOutOfBoundsException.
		StartUpMessage message = StartUpMessage.values()[msg.what];
		switch (message) {
		case SHOW_MESSAGE:
			showMessage(msg);
			break;
		case TO_LOGIN:
			startUp.toLogin(msg);
			break;
		case TO_AUTO_LOGIN:
			startUp.toAutoLogin();
			break;
		case TO_DOWNLOAD_MANAGER:
			startUp.toDownloadManager();
			break;
		case TO_FINISH:
			baseActivity.finish();
			break;
		case SHOW_SKIP:
			startUp.showSkip();
			break;
		case SKIP:
			startUp.skip();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isAutoLogin() {
		String isAutoLogin = StudyPlatFormUserLoginService.getIsAutoLogin(activity);
		// Only the exact string "true" enables auto login; null or any other value returns false.
		return "true".equals(isAutoLogin);
	}

	@Override
	public void autoLogin() throws LoginException {
		StudyPlatFormStartUpService.autoLogin(activity, user);
	}
	/**
	 * 自动登录
	 * 
	 * @param activity
	 * @param user
	 */
	public static void autoLogin(Activity activity, User user)
			throws LoginException {
		// The request carries the saved user name and password, the fixed values sys_type and
		// login_flag, and the installed versionName when package info is found.
		Map<String, String> para = new HashMap<String, String>();
		para.put("userName", user.getUserName());
		para.put("password", user.getPassword());
		para.put("sys_type", "14");
		PackageInfo info = AppUtils.loadCurrentInstallPackageInfo(activity);
		if (info != null) {
			para.put("version", info.versionName);
		}
		para.put("login_flag", "1");
		
		String loginUrl = UIUtils.getUrl(activity, R.string.LOGIN);
		
		Parameters parameters = new Parameters(loginUrl, para);
		
		// A LoginException thrown here propagates to the caller of autoLogin.
		StudyPlatFormUserLoginService.login(activity, parameters);
	}
	
	/**
	 * 从本地读取用户信息
	 * 
	 * @return
	 */
	static User loadUserFromLocal(Activity activity) {
		// The order of reads matters. The password is stored under the user name as its key, the
		// logo key is built from the company id, and the footer key is built from the user name.
		// Each of these depends on a value read earlier.
		User user = new User();
		String username = SharedPrefsUtils.getValue(
				activity, "PreLoginUserName", "");
		user.setUserName(username);

		String password = SharedPrefsUtils.getValue(
				activity, username, "");
		user.setPassword(password);

		String companyID = SharedPrefsUtils.getValue(
				activity, "preCompanyId", null);
		user.setUnit_id(companyID);
		
		String companyImagePath = SharedPrefsUtils.getValue(
				activity, StudyPlatFormStartUpInfoKey.getCompanyLocalPicturePathKey(companyID), null);
		user.setLocal_logo(companyImagePath);
		
		String companyName = SharedPrefsUtils.getValue(
				activity, "preUserCompanyName", null);
		user.setUnit_alias(companyName);
		
		String relateInfoKey = StudyPlatFormStartUpInfoKey.getRelateInfoKey(username);
		String relateInfo = SharedPrefsUtils.getValue(activity,relateInfoKey,null);
		user.setFooter_array(relateInfo);
		return user;
	}
	/**
	 * 保存用户信息到本地
	 * 
	 * @param activity
	 * @param user
	 */
	public static void saveUserToLocal(Activity activity, User user) {
		// Writes the keys that loadUserFromLocal reads. A key changed in one method must be
		// changed in the other.
		SharedPrefsUtils.putValue(activity,
				"PreLoginUserName", user.getUserName());
		SharedPrefsUtils.putValue(activity,
				user.getUserName(), user.getPassword());
		SharedPrefsUtils.putValue(activity,
				"preCompanyId", user.getUnit_id());
		
		// 单位图标保存 key
		SharedPrefsUtils.putValue(activity,StudyPlatFormStartUpInfoKey.
				getCompanyLocalPicturePathKey(user.getUnit_id()), user.getLocal_logo());
		
		SharedPrefsUtils.putValue(activity,
				"preUserCompanyName", user.getUnit_alias());
		
		// 单位相关信息保存 key
		String relateInfoKey = StudyPlatFormStartUpInfoKey.getRelateInfoKey(user.getUserName());
		SharedPrefsUtils.putValue(activity, relateInfoKey,
				user.getFooter_array());
	}

	@Override
	public void showSkip() {
		skip.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void autoLoginAfter() throws InterruptedException {
		// SHOW_SKIP is posted first, so the skip button can appear while this thread waits.
		UIUtils.sendMessage2Handler(handler, StartUpMessage.SHOW_SKIP.getValue());
		// 保证启动引导页显示的时长
		long t = System.currentTimeMillis() - waitStartTime;
		// Pads the splash to 6000 ms from initUI. If 2500 ms have passed, waitTime is 3500 and the
		// calling thread sleeps 3.5 s; if 7000 ms have passed, it does not sleep.
		long splashDuration = 6000;
		long waitTime = splashDuration - t;
		if (waitTime > 0) {
			Thread.sleep(waitTime);
		}
	}
}
