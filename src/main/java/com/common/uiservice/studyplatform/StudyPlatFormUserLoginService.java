/*
 * Drives the login screen: initUI builds the layout, pre-fills the last used username from shared
 * preferences and creates a DefaultUserLogin bound to the handler. Pressing login checks the
 * fields, builds a parameter map with an MD5 password digest and posts it to the handler as a
 * LOGIN message, which handle hands to the UserLogin object. The static login method performs the
 * server request, rejects expired or failed accounts, loads the domain, fills UserCache and
 * records per-user preferences. The options menu opens registration or help, and a username
 * returned from registration is written into the name box.
 */
package com.common.uiservice.studyplatform;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.android.base.entity.User;
import com.android.base.exception.LoginException;
import com.android.base.service.MessageService;
import com.android.base.utils.AppUtils;
import com.android.base.utils.SharedPrefsUtils;
import com.android.base.utils.UIUtils;
import com.android.base.utils.UtilsLog;
import com.android.base.view.AbstractUIService;
import com.android.base.view.BaseActivity;
import com.android.common.communication.http.Parameters;
import com.android.common.exception.DataParseException;
import com.android.common.exception.HttpException;
import com.android.common.exception.HttpIOException;
import com.android.common.service.HttpService;
import com.common.cache.AppCache;
import com.common.cache.UserCache;
import com.common.uiservice.Login;
import com.common.uiservice.UserLoginService;
import com.common.utils.GeneralEntry;
import com.common.utils.MD5Encrypt;
import com.common.utils.Utils;
import com.norvenix.activity.CommonUI;
import com.norvenix.activity.HelpActivity;
import com.norvenix.activity.R;
import com.norvenix.activity.UserRegisterActivity;
import com.norvenix.activity.service.DefaultUserLogin;
import com.norvenix.activity.service.UserLogin;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StudyPlatFormUserLoginService extends AbstractUIService implements UserLoginService,View.OnClickListener {
	
	private final String tag=getClass().getSimpleName();
	
	/**
	 * Assigned at the end of initUI; handle forwards LOGIN, REGISTER and FINISH to it, so initUI
	 * must run before the first message arrives.
	 */
	private UserLogin userLogin = null;

	private BaseActivity baseActivity;

	private TextView forget;

	private TextView login_error;

	private EditText passEdit;

	private TextView login;

	private EditText nameEdit;
	

	/**
	 * Loaded in initUI and replayed by showMessage on the error text each time a message is shown.
	 */
	private Animation shake;
	
	@Override
	public void initUI() {
		
		ActionBar bar = activity.getActionBar();
		
		bar.show();
		
		CommonUI.setActionBarBackground(activity);
		
		activity.setContentView(R.layout.login);
		// The cast requires the hosting activity to be a BaseActivity, otherwise initUI throws
		// ClassCastException.
		baseActivity = (BaseActivity) activity;

		// 获取界面抖动效果动画
		shake = AnimationUtils.loadAnimation(activity,R.anim.shake);

		nameEdit = (EditText) activity.findViewById(R.id.username);
		passEdit = (EditText) activity.findViewById(R.id.password);
		login = (TextView) activity.findViewById(R.id.login);
		forget = (TextView) activity.findViewById(R.id.forget);
		login_error = (TextView) activity.findViewById(R.id.login_error);

		login.setOnClickListener(this);
		forget.setOnClickListener(this);

		// 读取之前登陆使用的用户名,并写入输入框内
		String username = SharedPrefsUtils.getValue(activity,"PreLoginUserName", "");
		// An empty stored value means no earlier login was recorded, so focus goes to the username
		// box instead of the password box.
		if ("".equals(username)) {
			// 如果是第一次使用（第一次登陆使用了软件）,光标定位在用户名编辑框
			nameEdit.requestFocus();
		} else {
			// 否则，光标定位在密码编辑框
			nameEdit.setText(username);
			passEdit.requestFocus();
		}
		userLogin = new DefaultUserLogin(baseActivity, handler, this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only ASCII letters, digits and underscore, at least one character: "stu_01" passes,
		// "stu-01" or an empty string fails.
		String username_eg = "^[a-zA-Z0-9_]+$";
		switch (id) {
		case R.id.login:
			String username = nameEdit.getText().toString().trim();
			String password = passEdit.getText().toString().trim();
			// Both values are trimmed first, so input made only of spaces counts as empty.
			if ("".equals(username) || "".equals(password)) {
				showMessage("用户名和密码不能为空!!");
				break;
			}
			if (!Utils.RegexName(username, username_eg)) {
				showMessage("请输入正确的用户名!!");
				break;
			}
			Map<String, String> para = new HashMap<String, String>();
			para.put("userName", username);
			// Only the MD5 digest of the password is sent; login later copies this digest, not the
			// plain text, into the User.
			para.put("password", MD5Encrypt.StringToMD5(password));
			para.put("sys_type", "14");
			PackageInfo info = AppUtils.loadCurrentInstallPackageInfo(activity);
			// The version entry is added only when the installed package info could be loaded.
			if(info!=null){
				para.put("version",info.versionName);
			}
			para.put("login_flag", "1");
			String loginUrl = UIUtils.getUrl(activity,R.string.LOGIN);
			Parameters parameters = new Parameters(loginUrl,para);
			UtilsLog.e("发送handle");
			// No network work happens on click; the parameters are posted with the LOGIN value,
			// and handle passes them on to userLogin.Login.
			UIUtils.sendMessage2Handler(handler, Login.LOGIN.getValue(), parameters);
			break;
		case R.id.forget:
			String nameOfForgeter = nameEdit.getText().toString().trim();
			if ("".equals(nameOfForgeter)) {
				login_error.setText("请输入用户名");
				break;
			}
			// Same pattern check as the login branch, but through this class's own RegexName.
			if (!RegexName(nameOfForgeter, username_eg)) {
				login_error.setText("请输入正确的用户名");
				break;
			}
			GeneralEntry<String, String> user = new GeneralEntry<String, String>(
					"username", nameOfForgeter);

			break;

		default:
			break;
		}
	}

	@Override
	public void handle(Message msg) {
		// msg.what is used as an index into Login.values(), so senders must use the constant's
		// position; a larger value throws ArrayIndexOutOfBoundsException.
		Login loginMessage = Login.values()[msg.what];
		UtilsLog.e("接收handle");
		switch (loginMessage) {
		case LOGIN:
			userLogin.Login(msg);
			break;
		case REGISTER:
			userLogin.register(msg);
			break;
		case FINISH:
			userLogin.loginSuccess();
			break;
		case ERROR:
			// ERROR messages must carry a String in obj, or the cast fails.
			showMessage((String) msg.obj);
			break;
		default:
			break;
		}
	}

	public boolean RegexName(String text, String eg) {
		// matches() requires the whole text to fit the pattern, not just a part of it.
		Pattern pat = Pattern.compile(eg, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		Matcher m = pat.matcher(text);
		return m.matches();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void Login(Parameters parameters) throws LoginException {
		// Delegates to the static login with the activity this service belongs to.
		login(activity,parameters);
	}
	
	/**
	 * 登陆
	 * @param activity
	 * @param parameters
	 * @throws LoginException
	 */
	public static void login(Activity activity,Parameters parameters)throws LoginException{
		User user = new User();
		// Each of the three transport and parse failures is turned into a LoginException whose
		// text is looked up from the exception's status, so callers only deal with LoginException.
		try {
			HttpService.instance().loadNetWorkData(parameters, user);
		} catch (HttpException e) {
			e.printStackTrace();
			String msg = MessageService.instance().getMessageFromExceptionStatus(e.getStatus());
			throw new LoginException(msg);
		} catch (DataParseException e) {
			e.printStackTrace();
			String msg = MessageService.instance().getMessageFromExceptionStatus(e.getStatus());
			throw new LoginException(msg);
		} catch (HttpIOException e) {
			e.printStackTrace();
			String msg = MessageService.instance().getMessageFromExceptionStatus(e.getStatus());
			throw new LoginException(msg);
		}

		// Registration status is checked before the general status; "1" rejects the login with the
		// expiry time in the message, "2" rejects it as expired.
		if ("1".equals(user.getRegUserStatus())) {
			String msg = "软件即将到期，到期时间为："+ user.getUserExpriedTime()+ "!!";
			throw new LoginException(msg);
		}
		if ("2".equals(user.getRegUserStatus())) {
			String msg = "软件已经到期,请联系提供商!!";
			throw new LoginException(msg);
		}
		// Any status other than "0" is refused with the message mapped from that status.
		if (!"0".equals(user.getStatus())) {
			String msg = MessageService.instance().getMessageByServerStatus(user.getStatus());
			throw new LoginException(msg);
		}	
		
		// 获取服务器地址
		String domainUrl = UIUtils.getUrl(activity,R.string.DOMAIN);
		Parameters domainParameters = new Parameters(domainUrl, null);
		try {
			// A failure here also aborts the login, and because it comes before the cache
			// assignment, UserCache is left unchanged.
			HttpService.instance().loadNetWorkData(domainParameters, AppCache.DOMAIN);
		} catch (HttpException e) {
			e.printStackTrace();
			String msg = MessageService.instance().getMessageFromExceptionStatus(e.getStatus());
			throw new LoginException(msg);
		} catch (DataParseException e) {
			e.printStackTrace();
			String msg = MessageService.instance().getMessageFromExceptionStatus(e.getStatus());
			throw new LoginException(msg);
		} catch (HttpIOException e) {
			String msg = MessageService.instance().getMessageFromExceptionStatus(e.getStatus());
			throw new LoginException(msg);
		}
		
		// 将User保存在全局缓存中
		UserCache.userEntity = user;
		UserCache.userIsLogin = true;
		
		String username = (String) parameters.getParas().get("userName");
		String password = (String) parameters.getParas().get("password");
		
		user.setUserName(username);
		user.setPassword(password);
		
		String isAutoLoginKey = getAutoLoginKey(username);
		String isAutoLogin = SharedPrefsUtils.getValue(activity,isAutoLoginKey, "");
		// The flag is written only when no value exists yet, so a value already stored for this
		// user is kept.
		if("".equals(isAutoLogin)){
			SharedPrefsUtils.putValue(activity,isAutoLoginKey, "true");
		}
		
		String users= SharedPrefsUtils.getValue(activity,"users", "");
		// The stored list is ';'-separated: starting from "", the first login of "alice" stores
		// ";alice"; then "bob" splits into ["", "alice"], is not found, and stores ";alice;bob". A
		// name already present is not added again.
		String[] userArray = users.split(";");
		boolean flag = false;
		for(String u : userArray){
			if(username.equals(u)){
				flag = true;
				break;
			}
		}
		if(!flag){
			SharedPrefsUtils.putValue(activity,"users", users+";"+username);
		}

		boolean userIsLogin = UserCache.userIsLogin;
	}
	
	/**
	 * 获取当前用户的自动登陆设置
	 */
	public static String getIsAutoLogin(Activity activity){
		// The key is built from the name saved under PreLoginUserName, e.g. "alice" gives
		// "alice-isAutoLogin".
		String key = getAutoLoginKey(activity);
		String isAutoLogin = SharedPrefsUtils.getValue(activity,key, "");
		return isAutoLogin;
	}
	
	public static String getAutoLoginKey(Activity activity){
		String userName = SharedPrefsUtils.getValue(activity,"PreLoginUserName", "");
		return userName+"-"+"isAutoLogin";
	} 
	
	/**
	 * Same format as the Activity overload, so login writes the key that getIsAutoLogin reads.
	 */
	public static String getAutoLoginKey(String userName){
		return userName+"-"+"isAutoLogin";
	} 
	
	@Override
	public void showMessage(String message) {
		login_error.setText(message);
		login_error.startAnimation(shake);
	}
	
	@Override
	public int getOptionsActionsID() {
		return R.menu.login_options_actions;
	}
	
	@Override
	public boolean optionsActionsHandle(MenuItem item) {
		
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.register:
			Intent in = new Intent();
			in.setClass(activity, UserRegisterActivity.class);
			// Request code 30 is not checked in onActivityResult, which reacts to any result that
			// carries data.
			activity.startActivityForResult(in, 30);
			break;
		case R.id.illustration:
			UIUtils.nextPage(activity, HelpActivity.class);
			break;
		default:
			// Items not handled here return whatever the activity's own menu handling returns.
			result = activity.onOptionsItemSelected(item);
		}
		
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Ignores requestCode and resultCode; any returned intent's "username" extra replaces the
		// name box text once the views exist.
		if ( data != null) {
			String username = data.getStringExtra("username");
			if (nameEdit != null) {
				nameEdit.setText(username);
			}
		}
	}
}
