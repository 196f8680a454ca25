/*
 * Drives the real login activity under Robolectric to check that BaseActivity routes each kind of
 * input to the right place: handler messages, the options menu and the back key. Messages are only
 * handled once the paused main looper is idled, so every send is followed by an idle before its
 * effect is checked.
 */
package com.android.base.view;

import static android.view.KeyEvent.KEYCODE_BACK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;

import com.android.base.utils.UIUtils;
import com.common.uiservice.Login;
import com.common.uiservice.dialog.WaittingDialog;
import com.norvenix.activity.R;
import com.norvenix.activity.UserLoginActivity;
import com.norvenix.activity.UserRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	/**
	 * On the login screen, whose UI service makes its activity service: 3000 shows the waiting
	 * dialog, 4000 hides it, the rest reach the UI service (Login ordinals); onCreate, the menu
	 * and keys reach that activity service.
	 */
	@Test
	public void handlerMenuAndKeysReachTheirServices() {
		// The "message" extra must appear in the error label right after setup; that only happens
		// if onCreate passed the intent on.
		UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class,
				new Intent().putExtra("message", "m")).setup().get();
		TextView error = (TextView) a.findViewById(R.id.login_error);
		assertEquals("m", error.getText().toString());
		a.getHandler().sendEmptyMessage(3000);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog wait = null;
		// Keeps the last WaittingDialog among all the dialogs shown so far. If none was shown,
		// wait stays null and the next assert fails.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			wait = d instanceof WaittingDialog ? d : wait;
		}
		assertTrue(wait.isShowing());
		a.getHandler().sendEmptyMessage(4000);
		// Login.ERROR's value is neither 3000 nor 4000, so it goes to the UI service, which puts
		// "e" into the error label.
		UIUtils.sendMessage2Handler(a.getHandler(), Login.ERROR.getValue(), "e");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(wait.isShowing());
		assertEquals("e", error.getText().toString());
		Menu menu = new RoboMenu(a);
		assertTrue(a.onCreateOptionsMenu(menu));
		// Register starts UserRegisterActivity for a result, so the check reads the next activity
		// started for a result, not the plain next started one.
		assertTrue(a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.register)));
		assertEquals(UserRegisterActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The service hands other items back to activity.onOptionsItemSelected: no loop.
		assertFalse(a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.search)));
		// Back is consumed, so onKeyDown returns true, and it finishes the login activity.
		assertTrue(a.onKeyDown(KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_BACK)));
		assertTrue(a.isFinishing());
	}
}
