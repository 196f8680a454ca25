package com.norvenix.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.base.utils.SharedPrefsUtils;
import com.common.uiservice.studyplatform.StudyPlatFormUserLoginService;
import com.common.utils.MD5Encrypt;
import com.norvenix.host.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the program in its host as a user meets it: the backend replacement, then the launcher
 * under Robolectric on a device with storage and network. Prints the start-up screen, the page it
 * leads to and that login page. -DautoLogin=true starts as user student, who logged in before
 * with auto-login on. Not a test: run it with -Dtest=StartUpRun.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpRun {

	@Test
	public void run() throws Exception {
		Backend.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (Boolean.getBoolean("autoLogin")) {
			Context app = RuntimeEnvironment.getApplication();
			SharedPrefsUtils.putValue(app, "PreLoginUserName", "student");
			SharedPrefsUtils.putValue(app, "student", MD5Encrypt.StringToMD5("123456"));
			SharedPrefsUtils.putValue(app, StudyPlatFormUserLoginService.getAutoLoginKey("student"), "true");
		}
		final StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		System.out.println("Start-up screen" + shown(start));
		Backend.await(() -> start.isFinishing());
		Intent next = shadowOf(start).getNextStartedActivity();
		System.out.println("It leads to " + next.getComponent().getShortClassName().substring(1)
				+ ", message \"" + next.getStringExtra("message") + "\"");
		System.out.println("Login page" + shown(Robolectric.buildActivity(UserLoginActivity.class, next).setup().get()));
	}

	private static String shown(Activity a) {
		return shown(a.findViewById(android.R.id.content));
	}

	/** The visible texts under v, a field as [hint: text]. */
	private static String shown(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof EditText) {
			return " | [" + ((EditText) v).getHint() + ": " + ((EditText) v).getText() + "]";
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			return t.length() > 0 ? " | " + t : "";
		}
		String s = "";
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s += shown(((ViewGroup) v).getChildAt(i));
			}
		}
		return s;
	}
}
