/*
 * Exercises UserLoginActivity against the backend replacement. setUp stores "student" as the last
 * user name before building the page, which is why the name field comes prefilled. press fills
 * both fields, clears the message and clicks, then pumps the looper until a message appears. Tests
 * cover the server's answers, the page's own checks on the name and password, the options menu
 * with its register result, and the back key.
 */
package com.norvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;

import com.android.base.utils.SharedPrefsUtils;
import com.norvenix.host.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

/** The login page. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

	private UserLoginActivity a;
	private TextView error;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		SharedPrefsUtils.putValue(RuntimeEnvironment.getApplication(), "PreLoginUserName", "student");
		a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		error = (TextView) a.findViewById(R.id.login_error);
	}

	/** Fills the fields, presses the button and returns the message the page shows. */
	private String press(int button, String name, String password) throws Exception {
		((TextView) a.findViewById(R.id.username)).setText(name);
		((TextView) a.findViewById(R.id.password)).setText(password);
		// Clearing first makes the wait below end only on the message from this click, not on the
		// one left from a previous press.
		error.setText("");
		a.findViewById(button).performClick();
		// Server answers come back on the main looper, so the looper is pumped until the message
		// is set.
		Backend.await(() -> error.length() > 0);
		return error.getText().toString();
	}

	@Test
	public void wrongThenRightPasswordShowsTheStatusThenTheRefusal() throws Exception {
		assertEquals("student", ((TextView) a.findViewById(R.id.username)).getText().toString());
		// For a known user, the server's answer to a wrong password is shown as 密码错误.
		assertEquals("密码错误", press(R.id.login, "student", "654321"));
		// The server keeps the MD5 of 123456, so this gets past the password to the expiry check.
		assertEquals("软件已经到期,请联系提供商!!", press(R.id.login, "student", "123456"));
	}

	@Test
	public void namesAreCheckedBeforeLoginAndForget() throws Exception {
		// A password of one space counts as empty.
		assertEquals("用户名和密码不能为空!!", press(R.id.login, "student", " "));
		// A name in Chinese characters is rejected as an invalid user name.
		assertEquals("请输入正确的用户名!!", press(R.id.login, "学生", "123456"));
		// The forget button checks the name alone: an empty name first, then one that contains a
		// space.
		assertEquals("请输入用户名", press(R.id.forget, "", ""));
		assertEquals("请输入正确的用户名", press(R.id.forget, "a b", ""));
	}

	@Test
	public void menuRegistersOrHelpsAndBackFinishes() {
		// RoboMenu holds the items that onCreateOptionsMenu inflates, so findItem can return them.
		Menu menu = new RoboMenu(a);
		assertTrue(a.onCreateOptionsMenu(menu));
		ShadowActivity s = shadowOf(a);
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.register));
		ShadowActivity.IntentForResult register = s.getNextStartedActivityForResult();
		assertEquals(UserRegisterActivity.class.getName(), register.intent.getComponent().getClassName());
		// Registration is started for a result with request code 30.
		assertEquals(30, register.requestCode);
		// Returning RESULT_OK with a username extra puts that name into the name field.
		s.receiveResult(register.intent, Activity.RESULT_OK, new Intent().putExtra("username", "newcomer"));
		assertEquals("newcomer", ((TextView) a.findViewById(R.id.username)).getText().toString());
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.illustration));
		assertEquals(HelpActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key finishes the login page.
		assertTrue(a.isFinishing());
	}
}
