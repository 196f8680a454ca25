/*
 * Drives StartUpActivity under Robolectric against the backend replacement and checks each route
 * it takes. The routes covered are auto-login with stored credentials ending on the login page
 * with the refusal, the missing-storage and missing-network dialogs with both of their buttons,
 * and the skip button and back key. Before each test, setUp starts the shared server once and
 * mounts storage; a test that needs another state changes it before it launches. The helpers share
 * one pattern: launch builds the page, Backend.await pumps the main looper while work finishes on
 * other threads, and leave reads which page was opened.
 */
package com.norvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.base.utils.SharedPrefsUtils;
import com.common.uiservice.studyplatform.StudyPlatFormStartUpInfoKey;
import com.common.uiservice.studyplatform.StudyPlatFormUserLoginService;
import com.common.utils.MD5Encrypt;
import com.norvenix.host.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The launcher's routes. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		app = RuntimeEnvironment.getApplication();
		// Mounted storage is the default here; noStorageGoesOnToLoginOrExits sets MEDIA_REMOVED
		// after this and before its launch, so the check at start-up sees the removed state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * setup() takes the activity through its start-up lifecycle until it is visible, so its views
	 * and dialogs can be inspected right away.
	 */
	private static StartUpActivity launch() {
		return Robolectric.buildActivity(StartUpActivity.class).setup().get();
	}

	private static String text(StartUpActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits until the start-up screen closes, and returns the page it opened (or null). */
	private Intent leave(final StartUpActivity a) throws Exception {
		// The page opens only after asynchronous work posts back to the main looper, so this waits
		// on isFinishing and fails after the 10-second limit in Backend.await.
		Backend.await(() -> a.isFinishing());
		// getNextStartedActivity removes the intent it returns, and gives null when the page
		// closed without opening another, as the exit and back cases assert.
		return shadowOf(a).getNextStartedActivity();
	}


	/**
	 * The label is asserted before the click, so a swapped button fails here instead of quietly
	 * taking the other route.
	 */
	private static void click(AlertDialog d, int button, String label) {
		assertEquals(label, d.getButton(button).getText().toString());
		d.getButton(button).performClick();
	}

	@Test
	public void autoLoginRefusedShowsLoginWithTheRefusal() throws Exception {
		// These three entries stand for a user who logged in before with auto-login on: the last
		// name, the MD5 of the password stored under that name, and the auto-login flag for that
		// name.
		SharedPrefsUtils.putValue(app, "PreLoginUserName", "student");
		SharedPrefsUtils.putValue(app, "student", MD5Encrypt.StringToMD5("123456"));
		SharedPrefsUtils.putValue(app, StudyPlatFormUserLoginService.getAutoLoginKey("student"), "true");
		SharedPrefsUtils.putValue(app, "preUserCompanyName", "示范单位");
		SharedPrefsUtils.putValue(app, StudyPlatFormStartUpInfoKey.getRelateInfoKey("student"), "电话 123");
		StartUpActivity a = launch();
		assertEquals("示范单位", text(a, R.id.companyName));
		assertEquals("电话 123", text(a, R.id.company_relateInfo));
		// The wait animation must be running while the auto-login request is still in flight.
		assertNotNull(a.findViewById(R.id.splash_img_wait).getAnimation());
		Intent login = leave(a);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		UserLoginActivity l = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
		// The refusal travels in the intent to the login page, which shows it in login_error once
		// it is set up with that intent.
		assertEquals("软件已经到期,请联系提供商!!", ((TextView) l.findViewById(R.id.login_error)).getText().toString());
	}

	@Test
	public void noStorageGoesOnToLoginOrExits() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		StartUpActivity a = launch();
		// Continuing after the storage warning still reaches the login page.
		click(Backend.dialog("存储卡不可用"), AlertDialog.BUTTON_POSITIVE, "继续");
		assertEquals(UserLoginActivity.class.getName(), leave(a).getComponent().getClassName());
		// The second launch is a fresh activity; Backend.dialog returns the newest showing dialog
		// with this message, so the button pressed belongs to b.
		StartUpActivity b = launch();
		click(Backend.dialog("存储卡不可用"), AlertDialog.BUTTON_NEGATIVE, "退出");
		// Exit finishes the start-up screen without opening any page.
		assertNull(leave(b));
	}

	@Test
	public void noNetworkOpensSettingsOrOfflineDownloads() throws Exception {
		// A saved logo replaces the names.
		File logo = new File(app.getFilesDir(), "1.png");
		// A real 4x4 PNG is written so the stored path points at a file that decodes as an image.
		try (FileOutputStream out = new FileOutputStream(logo)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SharedPrefsUtils.putValue(app, "preCompanyId", "1");
		// preCompanyId names company 1, and this key ties company 1 to the logo file; together
		// they make the logo replace the company name.
		SharedPrefsUtils.putValue(app, StudyPlatFormStartUpInfoKey.getCompanyLocalPicturePathKey("1"), logo.getPath());
		// With no active network info, the launcher sees no network and shows the 网络不可用 dialog.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		StartUpActivity a = launch();
		assertEquals(View.GONE, a.findViewById(R.id.companyName).getVisibility());
		click(Backend.dialog("网络不可用"), AlertDialog.BUTTON_POSITIVE, "设置网络");
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, leave(a).getAction());
		StartUpActivity b = launch();
		click(Backend.dialog("网络不可用"), AlertDialog.BUTTON_NEGATIVE, "下载管理");
		Intent down = leave(b);
		assertEquals(DownloadManagerActivity.class.getName(), down.getComponent().getClassName());
		// The flag is passed as the string "false", not as a boolean extra.
		assertEquals("false", down.getStringExtra("isNetworkAble"));
	}

	@Test
	public void withoutAutoLoginSkipCutsTheWaitAndBackFinishes() throws Exception {
		final StartUpActivity a = launch();
		// With nothing stored, the company name is empty and the software name is the default
		// text.
		assertEquals("", text(a, R.id.companyName));
		assertEquals("学习平台", text(a, R.id.softwareName));
		final View skip = a.findViewById(R.id.skip);
		// The skip button is not visible at once, so the test pumps the looper until it shows.
		Backend.await(() -> skip.getVisibility() == View.VISIBLE);
		long t = System.nanoTime();
		skip.performClick();
		Intent login = leave(a);
		// 3000000000 ns is 3 s: the login page must open within three seconds of the click.
		assertTrue(System.nanoTime() - t < 3000000000L);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		// Without auto-login, the message extra is an empty string, not null.
		assertEquals("", login.getStringExtra("message"));
		StartUpActivity b = launch();
		b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(leave(b));
	}
}
