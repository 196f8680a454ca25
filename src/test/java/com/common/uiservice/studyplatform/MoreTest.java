/*
 * Tests the grid on tab 4 of MainActivity. setUp logs in, switches the TabHost to that tab and
 * keeps the embedded activity and its grid. Items that open activities are clicked directly, items
 * that ask first are answered through yes, and swipe sends a down, move and up sequence to the
 * grid to change tabs. The tests check the started intents, the tab index, the auto-login
 * preference and its label, and the logout path that clears UserCache and finishes MainActivity.
 */
package com.common.uiservice.studyplatform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.*;

import com.android.base.utils.SharedPrefsUtils;
import com.common.cache.UserCache;
import com.norvenix.activity.*;
import com.norvenix.host.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The more tab (MoreActivity), started through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private MainActivity main;
	private TabHost host;
	private Activity tab;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		Backend.login();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		host = (TabHost) main.findViewById(R.id.tabhost);
		host.setCurrentTab(4);
		Backend.await(() -> true);
		tab = main.getCurrentActivity();
		grid = (GridView) tab.findViewById(R.id.grid_content);
	}

	/** Clicks item i and says yes to the dialog with this message. */
	private void yes(int i, String message) throws Exception {
		grid.performItemClick(null, i, i);
		Backend.dialog(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Backend.await(() -> true);
	}

	private String label(int i) {
		return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.ItemText)).getText().toString();
	}

	@Test
	public void itemsOpenFlingMovesAndChangeUserEndsMain() throws Exception {
		assertEquals(9, grid.getAdapter().getCount());
		// Items 3 and 4 open dialogs rather than activities, so they are null here. Items 6 and 7
		// both open FeedbackActivity and are told apart by type "1" and "2", computed as i - 5.
		Class<?>[] opens = { RecentlyActivity.class, DownloadManagerActivity.class, OpinionRuleActivity.class, null,
				null, PasswordModifyActivity.class, FeedbackActivity.class, FeedbackActivity.class };
		for (int i = 0; i < opens.length; i++) {
			if (opens[i] != null) {
				grid.performItemClick(null, i, i);
				Intent it = shadowOf(tab).getNextStartedActivity();
				assertEquals(opens[i].getName(), it.getComponent().getClassName());
				assertEquals(i > 5 ? String.valueOf(i - 5) : null, it.getStringExtra("type"));
			}
		}
		// Item 8 shows the exit question, which is left unanswered.
		grid.performItemClick(null, 8, 8);
		Backend.dialog("是否真的退出？");
		// A rightward fling from tab 4 goes to tab 3, and a leftward one from tab 4 goes to tab 0.
		swipe(20, 300);
		assertEquals(3, host.getCurrentTab());
		host.setCurrentTab(4);
		swipe(300, 20);
		assertEquals(0, host.getCurrentTab());
		host.setCurrentTab(4);
		yes(4, "您确定要切换用户吗？");
		// Accepting the switch clears the cached user, starts UserLoginActivity with logout true
		// and finishes MainActivity.
		assertNull(UserCache.userEntity);
		Intent it = shadowOf(tab).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getBooleanExtra("logout", false));
		assertTrue(main.isFinishing());
	}

	@Test
	public void autoLoginAsksWritesAndRelabels() throws Exception {
		// Item 3 toggles: each accepted dialog writes "true" or "false" under this key and swaps
		// the label to the opposite action.
		String key = StudyPlatFormUserLoginService.getAutoLoginKey(tab);
		assertEquals("开启自动登录", label(3));
		yes(3, "您确定要开启自动登录吗？");
		assertEquals("true", SharedPrefsUtils.getValue(tab, key, ""));
		assertEquals("取消自动登录", label(3));
		yes(3, "您确定要取消自动登录吗？");
		assertEquals("false", SharedPrefsUtils.getValue(tab, key, ""));
		assertEquals("开启自动登录", label(3));
	}

	/** A fling on the grid, as touches. */
	private void swipe(float from, float to) throws Exception {
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
		// The move passes through the midpoint at a fixed y of 100, so the grid sees one straight
		// horizontal drag over 40 ms.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, to, 100, 0));
		Backend.await(() -> true);
	}
}
